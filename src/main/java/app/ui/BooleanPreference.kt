/*
 * A toggle item whose on/off state is read from and written to AppPrefs under one fixed key,
 * falling back to a default.
 */
package app.ui

import com.google.gson.reflect.TypeToken

open class BooleanPreference(
    title: String,
    subtitle: String? = null,
    confirmationTexts: ConfirmationTexts? = null,
    private val preferencesKey: String,
    private val defValue: Boolean = false) : ToggleItem(title, subtitle, confirmationTexts) {

    /**
     * Yields defValue both when nothing is stored yet and when AppPrefs returns null.
     */
    override fun isOpen() =
        AppPrefs.get(preferencesKey, TypeToken.get(Boolean::class.java), defValue) ?: defValue

    override fun setActive(value: Boolean) = AppPrefs.set(preferencesKey, value)
}
