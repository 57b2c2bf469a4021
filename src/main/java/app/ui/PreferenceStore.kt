/*
 * Static front for encrypted preferences: every helper delegates to manager, while a subclass
 * instance supplies the SharedPreferences and the name. Constructing any subclass registers it as
 * the instance, and preferences and editor are then fetched from it lazily on first access and
 * kept.
 */
package app.ui

import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import java.io.Serializable

abstract class PreferenceStore {

    /**
     * The last subclass constructed wins; reading preferences or calling getPrefsName before any
     * subclass exists throws UninitializedPropertyAccessException.
     */
    init {
        setInstance(this)
    }

    companion object {
        private var instance: PreferenceStore? = null

        val manager: DefaultEncryptedPreferences = DefaultEncryptedPreferences()

        @JvmStatic
        protected fun requireInstance(): PreferenceStore {
            return instance ?: throw UninitializedPropertyAccessException("")
        }

        var preferences: SharedPreferences? = null
            get() {
                // A null from providePreferences is not kept, so the next access asks the instance
                // again.
                if (field == null) {
                    field = requireInstance().providePreferences()
                }
                return field
            }
            private set

        var editor: SharedPreferences.Editor? = null
            get() {
                // One editor is created from the preferences and reused for all later writes.
                if (field == null) {
                    field = preferences?.edit()
                }
                return field
            }
            private set

        fun getPrefsName(): String? {
            return requireInstance().getPrefsName()
        }

        @JvmStatic
        protected fun setInstance(context: PreferenceStore) {
            instance = context
        }

        /**
         * manager.clear drops only the in-memory cache; stored preferences are kept.
         */
        fun clearAll() {
            KeyManager.resetCache()
            manager.clear()
        }

        @JvmStatic
        fun putObject(key: String, value: Any?): Boolean {
            return manager.put2(key, value)
        }

        @JvmStatic
        fun put(key: String, value: Any?): Boolean = putObject(key, value)

        @JvmStatic
        fun putObjectHashed(key: String, value: Any?, hashingValue: String): Boolean {
            return manager.putHashed(key, hashingValue, value)
        }

        @JvmStatic
        fun <T : Serializable?> getObject(
            key: String,
            typeToken: TypeToken<T>,
            defaultValue: T?
        ): T? {
            // Example: with no entry, or one that fails to decrypt, manager returns null and
            // defaultValue is returned; a stored JSON null also yields defaultValue.
            val result: T? = manager.get(key, typeToken)
            return result ?: defaultValue
        }

        @JvmStatic
        fun <T : Serializable?> getObjectHashed(
            key: String,
            typeToken: TypeToken<T>,
            defaultValue: T?,
            hashingValue: String
        ): T? {
            val result: T? = manager.getHashed(key, hashingValue, typeToken)
            return result ?: defaultValue
        }

        fun remove(key: String): Boolean {
            return manager.remove2(key)
        }

        fun removeHashed(key: String, hashingValue: String): Boolean {
            return manager.removeHashed(key, hashingValue)
        }

        fun preload(keys: Array<String>) {
            manager.preload(keys)
        }
    }

    abstract fun providePreferences(): SharedPreferences?

    abstract fun getPrefsName(): String?
}
