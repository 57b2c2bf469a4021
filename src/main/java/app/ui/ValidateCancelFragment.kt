/*
 * Form fragment that adds optional cancel and confirm buttons, each added only when its message is
 * given. Cancel closes the fragment and confirm runs validateInputs.
 */
package app.ui

abstract class ValidateCancelFragment : BaseFormFragment2()
{
    protected open fun closeFragment()
    {
        FragmentUtils.removeFragment(this)
    }

    open fun addValidateCancelButtons(
            confirmErrorMessage: String? = null,
            cancelErrorMessage: String? = null) : Pair<ButtonItem2?, ButtonItem2?>
    {
        var confirmButton: ButtonItem2? = null
        var cancelButton: ButtonItem2? = null

        if (cancelErrorMessage != null)
        {
            cancelButton = ButtonItem2(getCancelLabelRes(), cancelErrorMessage, this::closeFragment)
            addButton(cancelButton)
        }
        if (confirmErrorMessage != null)
        {
            confirmButton = ButtonItem2(getConfirmLabelRes(), confirmErrorMessage, this::validateInputs)
            // Also points the form's primary action at validateInputs, so it behaves the same as
            // the confirm button.
            primaryConfig = TextFieldItem.TextFieldConfig(confirmErrorMessage, { validateInputs() })
            addButton(confirmButton)
        }

        zipIf(confirmButton, cancelButton, {b1, b2 -> b1.setTraverseBefore(b2)})

        // The first element is confirm and the second is cancel, and either is null when its
        // message was null.
        return Pair(confirmButton, cancelButton)
    }

    abstract fun getConfirmLabelRes(): Int

    abstract fun getCancelLabelRes(): Int
}
