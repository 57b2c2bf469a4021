package app.ui

import android.text.InputType

/**
 * Asks a saved user for the password before a PIN code can be reset: the user's name as title,
 * the masked login id as subtitle, and a password field whose hint names the action and whose
 * keyboard done key presses the action button.
 */
class SecurityInputView(title: String, subtitle: String?, actionLabel: String?) :
        DetailItem(R.layout.re_molecule_security_header, title, subtitle) {

    private val input = PasswordInput(
            label = actionLabel,
            inputType = if (FeatureChecks.isNumericPasswordEnabled())
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            else
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    )

    init {
        addItems(input)
    }

    /** The password field. */
    fun textInput(): PasswordInput = input

    /** The button pressed by the keyboard's done key. */
    fun setAction(button: FormItem2?) = input.setPrimaryButton(button)
}
