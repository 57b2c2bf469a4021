package app.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Error alert manager that does not show a second dialog while one with the same tag is shown
 */
abstract class DialogShower(
    @JvmField var fragment: Fragment?,
    @JvmField var activity: FragmentActivity?,
    val callback: ((AuthError) -> Unit)?
) : ErrorHandler2() {

    /**
     * Shows the error dialog from the fragment if set, otherwise from the activity.
     */
    override fun onErrorEvent(error: AuthError) {
        // The tag is this handler's hash code, so one handler shows at most one dialog at a time.
        val tag = hashCode().toString()

        // The activity is used only when fragment is null; a fragment that is not added shows
        // nothing and does not fall back.
        fragment?.run {
            if (isAdded && parentFragmentManager.findFragmentByTag(tag) !is DialogFragment) {
                createDialog(error).apply {
                    // Whatever triggers the dialog callback, the original error is passed to
                    // callback if one is set.
                    callback = TxConsumer {
                        this@DialogShower.callback?.invoke(error)
                    }
                }.show(this@run.parentFragmentManager, tag)
            }
        } ?: activity?.run {
            if (supportFragmentManager.findFragmentByTag(tag) !is DialogFragment) {
                createDialog(error).apply {
                    callback = TxConsumer {
                        this@DialogShower.callback?.invoke(error)
                    }
                }.show(this@run.supportFragmentManager, tag)
            }
        }
    }

    /**
     * Creates the dialog shown for the given error.
     */
    protected abstract fun createDialog(error: AuthError): BaseDialog
}
