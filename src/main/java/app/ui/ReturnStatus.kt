/*
 * Nested status holding its own code and message, serialized with the same indexed streaming
 * scheme as ResponseBase. ResponseBase reads it through Gson's adapter and falls back to its
 * values when its own are unset.
 */
package app.ui

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.io.Serializable

class ReturnStatus : Serializable {
    /**
     * -1 marks the code as unset, and ResponseBase then skips this status and uses code_retour.
     */
    var returnCode: Int = -1
    var returnMessage: String? = ""

    fun write(gson: Gson, writer: JsonWriter, indexedNameWriter: IndexedNameWriter) {
        writer.beginObject()
        writeFields(gson, writer, indexedNameWriter)
        writer.endObject()
    }

    /**
     * Index 0 fills the message, turning a boolean token into its text and clearing it on null.
     * Index 10 fills the code, where a null keeps the prior value. Every other index is skipped so
     * the reader stays aligned.
     */
    protected fun readField(gson: Gson, reader: JsonReader, fieldNumber: Int) {
        val isNotNull = reader.peek() != JsonToken.NULL
        when (fieldNumber) {
            0 -> {
                if (isNotNull) {
                    returnMessage = if (reader.peek() != JsonToken.BOOLEAN) {
                        reader.nextString()
                    } else {
                        java.lang.Boolean.toString(reader.nextBoolean())
                    }
                } else {
                    returnMessage = null
                    reader.nextNull()
                }
            }
            10 -> {
                if (isNotNull) {
                    try {
                        returnCode = reader.nextInt()
                    } catch (numberError: NumberFormatException) {
                        throw JsonSyntaxException(numberError)
                    }
                } else {
                    reader.nextNull()
                }
            }
            else -> reader.skipValue()
        }
    }

    @Throws(IOException::class)
    fun readFields(gson: Gson, reader: JsonReader, fieldReader: FieldReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val fieldNum = fieldReader.nextFieldIndex(reader)
            readField(gson, reader, fieldNum)
        }
        reader.endObject()
    }

    /**
     * These write indices (5 for the code, 4 for the message) are not the ones readField matches
     * (10 for the code, 0 for the message).
     */
    protected fun writeFields(gson: Gson, writer: JsonWriter, indexedNameWriter: IndexedNameWriter) {
        indexedNameWriter.writeName(writer, 5)
        writer.value(returnCode)
        if (this as Any !== returnMessage) {
            indexedNameWriter.writeName(writer, 4)
            writer.value(returnMessage)
        }
    }
}
