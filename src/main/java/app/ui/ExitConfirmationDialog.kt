/*
 * Builds an exit dialog from ConfirmationTexts; only the positive button reaches the caller, and
 * the other two dismiss it.
 */
package app.ui

import com.cic_prod.epasal.R

/**
 * Asks to confirm leaving a flow; validating runs the exit callback, cancelling stays in the flow.
 */
class ExitConfirmationDialog : ChoiceDialog() {

    companion object {
        @JvmStatic
        fun newInstance(texts: ConfirmationTexts, onExit: (DialogSpec?) -> Unit): ExitConfirmationDialog =
            ExitConfirmationDialog().apply {
                title = texts.title
                // The body shows the texts' positive field, while yes and no label the buttons.
                message = texts.positive
                cancelText = texts.no
                validateText = texts.yes
                layoutId = R.layout.re_dialog_validate
                setChoiceListener(object : ChoiceListener {
                    // The dialog is not dismissed here; onExit gets it, or null when the cast
                    // fails.
                    override fun onPositive(baseDialog: BaseDialog) = onExit(baseDialog as? DialogSpec)
                    override fun onNegative(baseDialog: BaseDialog) = baseDialog.dismiss()
                    override fun onNeutral(baseDialog: BaseDialog) = baseDialog.dismiss()
                })
            }
    }
}
