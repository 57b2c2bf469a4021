package app.ui

import com.google.gson.stream.JsonWriter

/**
 * Writes the JSON field name that the writing class knows under [index].
 */
interface IndexedNameWriter {
    fun writeName(writer: JsonWriter, index: Int)
}
