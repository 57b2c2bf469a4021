/*
 * Exposes a captcha consent toggle backed by one preference key, with static helpers that read and
 * write that key directly.
 */
package app.ui

import com.google.gson.reflect.TypeToken

class CaptchaConsentSettings : TogglePreference(
    ResourceStrings.getString(R.string.settings_google_captcha_turned_off),
    ResourceStrings.getString(R.string.settings_google_captcha_turned_on),
    ResourceStrings.getString(R.string.settings_google_captcha_turned_off_description),
    ResourceStrings.getString(R.string.settings_google_captcha_turned_on_description),
    key = "HAS_CAPTCHA_CONSENTED_PREF_KEY",
    defaultValue = false
) {
    companion object {

        /**
         * The key literal must match the one given to the superclass, or the toggle and these
         * helpers would read different values.
         */
        fun setConsented(value: Boolean) {
            PreferenceStore.putObject(key = "HAS_CAPTCHA_CONSENTED_PREF_KEY", value = value)
        }

        /**
         * A missing value falls back to false, so only a stored true counts as consent.
         */
        fun isConsented(): Boolean {
            return PreferenceStore.getObject(
                "HAS_CAPTCHA_CONSENTED_PREF_KEY",
                TypeToken.get(Boolean::class.java),
                false
            ) == true
        }
    }
}
