/*
 * Base for service responses that carry a return code, a message, optional headers and a nested
 * ReturnStatus, read and written as streaming JSON by hand. A code or a message can come from a
 * directly set value, from the nested status, or from code_retour/msg_retour, and the getters
 * choose among them in a fixed order. readFields walks one JSON object and passes each index from
 * FieldReader to readField, while write wraps writeFields in an object. Subclasses can override
 * readField and writeFields to add their own fields.
 */
package app.ui

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

open class ResponseBase: Payload {

    var headers: Headers? = null

    private var status: ReturnStatus? = null
    /**
     * Order of choice: rawReturnCode unless it is -1, then status.returnCode if status exists and
     * isn't -1, else code_retour. Example: raw -1 with status code 3 gives 3; raw -1 with no
     * status and code_retour 0 gives 0. The setter writes only rawReturnCode, so a set value
     * overrides both fallbacks.
     */
    open var returnCode: Int
        get() {
            var code = rawReturnCode
            if (code == -1) {
                val status = status
                if (status == null || status.returnCode == -1) {
                    code = code_retour
                } else {
                    code = status.returnCode
                }
            }
            return code
        }
        set(value) { rawReturnCode = value }
    private var rawReturnCode = -1

    /**
     * Returns rawMessage when non-empty, else status.returnMessage when non-empty, else
     * msg_retour. A null or empty rawMessage always falls through.
     */
    var message: String?
        get() {
            if (!rawMessage.isNullOrEmpty()) {
                return rawMessage
            }
            val status = status
            return if (status?.returnMessage.isNullOrEmpty()) msg_retour else status?.returnMessage
        }
        set(value) { rawMessage = value }
    private var rawMessage: String? = ""

    @Throws(IOException::class)
    open fun readFields(gson: Gson, reader: JsonReader, fieldReader: FieldReader) {
        reader.beginObject()
        while (reader.hasNext()) {
            val fieldNum = fieldReader.nextFieldIndex(reader)
            readField(gson, reader, fieldNum)
        }
        reader.endObject()
    }

    open fun write(gson: Gson, writer: JsonWriter, indexedNameWriter: IndexedNameWriter) {
        writer.beginObject()
        writeFields(gson, writer, indexedNameWriter)
        writer.endObject()
    }

    /**
     * Each known branch consumes exactly one value, an explicit JSON null included, so the reader
     * stays aligned; unknown indices are skipped. A null for either code leaves the current value,
     * while a null for a string or an object clears it.
     */
    @Throws(IOException::class)
    open fun readField(gson: Gson, reader: JsonReader, fieldNumber: Int) {
        val isNotNull = reader.peek() != JsonToken.NULL
        when (fieldNumber) {
            5 -> if (isNotNull) {
                try {
                    code_retour = reader.nextInt()
                } catch (numberError: NumberFormatException) {
                    // A non-integer number surfaces as JsonSyntaxException and ends the read.
                    throw JsonSyntaxException(numberError)
                }
            } else {
                reader.nextNull()
            }
            13 -> if (isNotNull) {
                headers = gson.getAdapter(Headers::class.java).read(reader)
            } else {
                headers = null
                reader.nextNull()
            }
            15 -> if (isNotNull) {
                // A boolean token is kept as text, so true becomes "true".
                rawMessage = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
            } else {
                rawMessage = null
                reader.nextNull()
            }
            7 -> if (isNotNull) {
                status = gson.getAdapter(ReturnStatus::class.java).read(reader)
            } else {
                status = null
                reader.nextNull()
            }
            11 -> if (isNotNull) {
                msg_retour = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString()
            } else {
                msg_retour = null
                reader.nextNull()
            }
            10 -> if (isNotNull) {
                try {
                    rawReturnCode = reader.nextInt()
                } catch (numberError2: NumberFormatException) {
                    throw JsonSyntaxException(numberError2)
                }
            } else {
                reader.nextNull()
            }
            else -> reader.skipValue()
        }
    }

    /**
     * The indices written here differ from those readField matches: for example, code_retour is
     * written as 2 but read as 5, and rawReturnCode is written as 5 but read as 10.
     */
    @Throws(IOException::class)
    open fun writeFields(gson: Gson, writer: JsonWriter, indexedNameWriter: IndexedNameWriter) {
        indexedNameWriter.writeName(writer, 2)
        writer.value(this.code_retour)
        if (this as Any !== this.headers) {
            indexedNameWriter.writeName(writer, 1)
            gson.getAdapter(Headers::class.java).write(writer, this.headers)
        }
        if (this as Any !== this.rawMessage) {
            indexedNameWriter.writeName(writer, 8)
            writer.value(this.rawMessage)
        }
        if (this as Any !== this.msg_retour) {
            indexedNameWriter.writeName(writer, 6)
            writer.value(this.msg_retour)
        }
        indexedNameWriter.writeName(writer, 5)
        writer.value(this.rawReturnCode)
        if (this as Any !== this.status) {
            indexedNameWriter.writeName(writer, 14)
            gson.getAdapter(ReturnStatus::class.java).write(writer, this.status)
        }
    }

    companion object {
        /**
         * 0 is the code EzResponseParser.load stores; -1 is the marker the returnCode getter
         * treats as unset.
         */
        const val SUCCESS_CODE = 0
        const val UNINITIALIZED_CODE = -1
    }

    var code_retour: Int
    var msg_retour: String? = ""

    /**
     * Starting at -1 means that, with no status and nothing set, returnCode reports -1.
     */
    init {
        code_retour = -1
    }

}
