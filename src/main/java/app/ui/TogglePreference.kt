/*
 * A toggle whose title and subtitle switch between enabled and disabled variants to match its
 * checked state. The base class starts with the enabled texts, and then init and every setChecked
 * call reapply the pair that isOn() selects.
 */
package app.ui

open class TogglePreference(
    private val enabledTitle: String,
    private val disabledTitle: String,
    private val enabledSubtitle: String? = null,
    private val disabledSubtitle: String? = null,
    confirmationTexts: ConfirmationTexts? = null,
    key: String,
    defaultValue: Boolean = false
) : BaseToggle(
    title = enabledTitle,
    subtitle = enabledSubtitle,
    confirmationTexts = confirmationTexts,
    key = key,
    isChecked = defaultValue
) {

    init{
        refreshTexts()
    }

    override fun setChecked(isChecked: Boolean) {
        super.setChecked(isChecked)
        // Refreshes after super so that isOn() already reports the new state.
        refreshTexts()
    }

    private fun refreshTexts() {
        if (isOn()) {
            setTitle(enabledTitle)
            setSubtitle(enabledSubtitle)
        } else {
            setTitle(disabledTitle)
            setSubtitle(disabledSubtitle)
        }
    }

    override fun hasStateTexts(): Boolean {
        return true
    }

}
