package app.ui

import com.google.gson.stream.JsonReader

/**
 * Reads the next field name of a JSON object and gives the index under which the reading class
 * knows that field (an unknown name gives an index the class skips).
 */
interface FieldReader {
    fun nextFieldIndex(reader: JsonReader): Int
}
