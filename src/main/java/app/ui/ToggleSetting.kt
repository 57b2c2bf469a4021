/*
 * A BooleanPreference with placeholder key and title strings. isOpen returns the constructor
 * default, which is true unless another value is given, and setActive ignores its argument.
 */
package app.ui

class ToggleSetting(private val defValue: Boolean = true) : BooleanPreference(
    AppResources.getString(R.string.settings_preference_key_dummy),
    AppResources.getString(R.string.settings_preference_title_dummy),
    null, ""
), Switchable {
    override fun setActive(active: Boolean) {}
    override fun isOpen(): Boolean = defValue
}
