/*
 * Keeps app-wide preferences in PreferenceStore and tracks the session's foreground state in
 * SessionManager. Each subclass that is built registers itself as the shared instance, and
 * getInstance returns it. The companion's JvmStatic entry points pass to helpers that set the
 * session's background flag. When asked to clear data, those helpers wipe the whole store before
 * marking the app as not in the foreground.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import java.io.Serializable

abstract class AppSettings {

    /**
     * This runs on every construction, so the most recently built subclass replaces any earlier
     * one. Calling getInstance before any subclass is built throws
     * UninitializedPropertyAccessException.
     */
    init { instance = this }

    val sharedPrefs: SharedPreferences?
        get() = PreferenceStore.preferences

    /**
     * Read once when the object is built, so a later change in the session is not reflected here.
     */
    val isConfigured = SessionManager.session.isConfigured()
    open fun store(key: String, value: Any?): Boolean {
        return PreferenceStore.putObject(key, value)
    }

    fun <T : Serializable> getValue(key: String, typeToken: TypeToken<T>, defaultValue: T?): T? {
        return PreferenceStore.getObject(key, typeToken, defaultValue)
    }

    fun removeKeys(keys: Array<String>) {
        // Entries are stored under encrypted keys, so they are removed through the store, which
        // also drops them from its cache.
        keys.forEach { PreferenceStore.remove(it) }
    }

    /** Forms put their validate button first when set; FeatureChecks.init writes it through setEnabled. */
    var isValidateFirst: Boolean = false

    fun setEnabled(enabled: Boolean) {
        isValidateFirst = enabled
    }

    companion object {

        @JvmStatic fun isAppInForeground(): Boolean {
            return isForeground()
        }
        @JvmStatic fun onBackgroundChange(clearData: Boolean) {
            notifyStateChanged(clearData)
        }

        @JvmStatic fun onForegroundChange(clearData: Boolean) {
            setBackground(clearData)
        }
        @JvmStatic fun setBackgroundState(clearData: Boolean, force: Boolean) {
            setBackgroundForced(clearData, force)
        }

        fun isForeground(): Boolean {
            return SessionManager.session.isInForeground()
        }

        fun setBackground(clearData: Boolean) {
            setBackgroundForced(clearData, false)
        }

        /**
         * With clearData and force both false, the session gets setBackground(false) and then
         * setForeground(true). If either flag is true, only setBackground runs.
         */
        fun setBackgroundForced(clearData: Boolean, force: Boolean) {
            SessionManager.session.setBackground(clearData)
            if (!force && !clearData) {
                AnimUtils.debugLog("Background/Foreground - App in foreground")
                SessionManager.session.setForeground(true)
            }
        }

        /**
         * With clearData true, the store is cleared and the session is marked not in the
         * foreground. With false, nothing is cleared and the session is marked in the foreground.
         */
        fun notifyStateChanged(clearData: Boolean) {
            AnimUtils.debugLog(
                "Background/Foreground - App in ${if (clearData) "background" else "foreground"}"
            )
            if (clearData) {
                PreferenceStore.clearAll()
            }
            SessionManager.session.setForeground(!clearData)
        }

        lateinit var instance: AppSettings

        /** The current settings object; the context is not needed to find it. */
        @JvmStatic
        fun getInstance(context: Context?): AppSettings = instance

    }
}
