// Replaces an obfuscated Gson helper (Gh) of the serialization code: the adapter for a value,
// chosen by its runtime class.
package app.ui

import com.google.gson.Gson
import com.google.gson.TypeAdapter

object Gh {

    /** The adapter of [value]'s own class, or of [type] when [value] is null. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> aUx(gson: Gson, type: Class<T>, value: T?): TypeAdapter<T> =
        gson.getAdapter(if (value != null) value.javaClass as Class<T> else type)
}
