/*
 * Builds confirmation dialogs: ConfirmDialog turns its title, message and button texts into an
 * AlertDialog whose buttons report to its listener, and DialogFactory fills those values in.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.cic_prod.epasal.R

/**
 * Confirmation dialogs with a positive and a negative button.
 */
class DialogBuilder {

    /** Dialog whose buttons report to [listener]. */
    class ConfirmDialog : BaseDialog() {
        /**
         * A plain field, so a dialog recreated by the system starts with it null, and the safe
         * calls make its buttons do nothing.
         */
        var listener: SingleChoiceListener? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            restoreState(savedInstanceState)
            return AlertDialog.Builder(requireContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(validateText) { _, _ -> listener?.onConfirm(this) }
                    .setNegativeButton(cancelText) { _, _ -> listener?.onCancel(this) }
                    .create()
        }
    }

    object DialogFactory {

        /** Confirmation with the [texts]; validating confirms to [listener], cancelling declines. */
        @JvmStatic
        fun create(texts: ConfirmationTexts, listener: DialogListener): BaseDialog =
                ChoiceDialog.newInstance(texts.title, texts.positive, texts.no, texts.yes, R.layout.re_dialog_validate, listener)

        /**
         * Unlike create, gives a ConfirmDialog whose positive button confirms and negative button
         * cancels to listener.
         */
        @JvmStatic
        fun createDialog(
                title: CharSequence?,
                message: CharSequence?,
                positiveButtonLabel: CharSequence?,
                negativeButtonLabel: CharSequence?,
                listener: SingleChoiceListener
        ): BaseDialog = ConfirmDialog().apply {
            this.title = title
            this.message = message
            this.validateText = positiveButtonLabel
            this.cancelText = negativeButtonLabel
            this.listener = listener
        }
    }
}
