package app.ui

import android.content.SharedPreferences

/**
 * The encrypted preferences of the app, stored in the shared preferences that [PreferenceStore]
 * provides.
 */
class DefaultEncryptedPreferences : EncryptedPreferences() {
    override val preferences: SharedPreferences?
        get() = PreferenceStore.preferences
    override val editor: SharedPreferences.Editor?
        get() = PreferenceStore.editor
}
