/*
 * Keeps at most one progress dialog open per action. onShow builds and shows it only when none is
 * held, and closing the dialog calls onStop, which disposes the subscription, dismisses the dialog
 * and clears the field so a later onShow can show a new one.
 */
package app.ui

import androidx.fragment.app.FragmentManager

abstract class FragmentDialogHandler(
    private val fragmentManagerProvider: () -> FragmentManager,
    private val cancelable: Boolean,
    private val tag: String
) : ActionHandler() {

    @JvmField
    var dialog: BaseDialog? = null

    override fun onShow(event: ContactsStartEvent) {
        if (this.dialog == null) {
            this.dialog = createDialog(tag).apply {
                setCancelableFlag(cancelable)
                // Closing the dialog stops the action
                callback = TxConsumer {
                    onStop(event)
                }
            }.apply {
                fragmentManagerProvider().also {
                    // The dialog is shown under the manager's hash code, not the constructor tag,
                    // which only goes to createDialog.
                    show(it, it.hashCode().toString())
                }
            }
        }
    }

    override fun onStop(result: AuthResult) {
        subscription?.dispose()
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Creates the dialog shown until the action stops.
     */
    protected abstract fun createDialog(id: String): ProgressDialog2
}
