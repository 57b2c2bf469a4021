/*
 * A consent checkbox whose title and description switch between the consented and unconsented
 * texts whenever its checked state changes.
 */
package app.ui

class ConsentSwitchItem(
    switchUnConsentedTitle: String,
    switchUnConsentedDescription: String,
    switchConsentedTitle: String?,
    switchConsentedDescription: String?
) : ConsentCheckbox(
    title = switchUnConsentedTitle,
    description = switchUnConsentedDescription
) {
    init {
        // The item starts with the unconsented texts, and the callback swaps them on each change;
        // the consented texts may be null.
        callbacks.add {
            if (it) setTexts(switchConsentedTitle, switchConsentedDescription)
            else setTexts(switchUnConsentedTitle, switchUnConsentedDescription)
        }
    }
}
