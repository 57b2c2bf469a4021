package app.ui

import androidx.fragment.app.DialogFragment

/**
 * Receives the outcome of a dialog: confirmed ([onSuccess]/[onConfirm]), declined
 * ([onFailure]/[onDecline]) or cancelled. As a [ChoiceListener], the positive button confirms, the
 * negative one declines and the neutral one cancels.
 */
interface DialogListener : ChoiceListener {
    fun onSuccess(dialog: DialogFragment) {}

    fun onFailure(dialog: DialogFragment) {}

    fun onCancel(dialog: DialogFragment) {}

    fun onConfirm(dialog: BaseDialog) = onSuccess(dialog)

    fun onDecline(dialog: BaseDialog) = onFailure(dialog)

    fun onCancel(dialog: BaseDialog) = onCancel(dialog as DialogFragment)

    fun dismissDialog(dialog: BaseDialog) = dialog.dismiss()

    override fun onPositive(baseDialog: BaseDialog) = onConfirm(baseDialog)

    override fun onNegative(baseDialog: BaseDialog) = onDecline(baseDialog)

    override fun onNeutral(baseDialog: BaseDialog) = onCancel(baseDialog)
}
