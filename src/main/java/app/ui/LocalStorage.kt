/*
 * Typed access to PreferenceStore: a value is read back with a TypeToken naming its full generic
 * type, and is written as a Serializable.
 */
package app.ui

import com.google.gson.reflect.TypeToken
import java.io.Serializable

/** App-wide stored values, kept in the preference store. */
object LocalStorage {

    /**
     * The cast only widens T to T?.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable?> get(key: String, typeToken: TypeToken<T>, defaultValue: T?): T? =
        PreferenceStore.getObject(key, typeToken as TypeToken<T?>, defaultValue)

    @JvmStatic
    fun put(key: String, value: Serializable?): Boolean = PreferenceStore.putObject(key, value)
}
