package app.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog

/** Builds the plain confirmation dialogs whose answer goes to the dialog's [BaseDialog.dialogListener]. */
object DialogProvider {

    /** Dialog with an OK and a Cancel button; OK confirms and Cancel cancels to its listener. */
    @JvmStatic
    fun createOkCancelDialog(): BaseDialog = OkCancelDialog()

    class OkCancelDialog : BaseDialog() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            restoreState(savedInstanceState)
            return AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(validateText ?: getString(android.R.string.ok)) { _, _ -> dialogListener?.onConfirm(this) }
                .setNegativeButton(cancelText ?: getString(android.R.string.cancel)) { _, _ -> dialogListener?.onCancel(this) }
                .create()
        }
    }
}
