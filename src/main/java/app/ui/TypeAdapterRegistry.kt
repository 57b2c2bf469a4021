package app.ui

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.math.BigDecimal

/**
 * The Gson adapters [GsonProvider] registers for the web services' value types. Each reads the
 * forms the services send (text or numbers) and writes a form it reads back; null stays null.
 */
object TypeAdapterRegistry {

    /** Amounts ([Amount2]) as text such as "12,50" or "12,50EUR", or as plain numbers. */
    class CoordinatesAdapter : TypeAdapter<Amount2>() {
        override fun write(out: JsonWriter, value: Amount2?) {
            if (value == null) out.nullValue() else out.value(value.amount.toString() + (value.currency ?: ""))
        }

        override fun read(reader: JsonReader): Amount2? = when (reader.peek()) {
            JsonToken.NULL -> null.also { reader.nextNull() }
            JsonToken.NUMBER -> Amount2(reader.nextDouble(), null)
            else -> Amount2.parse(reader.nextString())
        }
    }

    /** Dates ([DateParser]) as milliseconds, or as text in one of the services' date formats. */
    class DurationAdapter : TypeAdapter<DateParser>() {
        override fun write(out: JsonWriter, value: DateParser?) {
            if (value == null) out.nullValue() else out.value(value.timeInMillis)
        }

        override fun read(reader: JsonReader): DateParser? = when (reader.peek()) {
            JsonToken.NULL -> null.also { reader.nextNull() }
            JsonToken.NUMBER -> DateParser(reader.nextLong())
            else -> DateParser.parse(reader.nextString())
        }
    }

    /** Whole numbers, also from numeric text and from booleans (true is 1, false 0). */
    class IntAdapter : TypeAdapter<Int>() {
        override fun write(out: JsonWriter, value: Int?) {
            if (value == null) out.nullValue() else out.value(value)
        }

        override fun read(reader: JsonReader): Int? = when (reader.peek()) {
            JsonToken.NULL -> null.also { reader.nextNull() }
            JsonToken.BOOLEAN -> if (reader.nextBoolean()) 1 else 0
            else -> try {
                reader.nextInt()
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }
    }

    /** Decimals ([DecimalValue]) as numbers or as text with a point or a comma. */
    class AmountAdapter : TypeAdapter<DecimalValue>() {
        override fun write(out: JsonWriter, value: DecimalValue?) {
            if (value?.bigDecimal == null) out.nullValue() else out.value(value.bigDecimal)
        }

        override fun read(reader: JsonReader): DecimalValue? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            return try {
                DecimalValue(BigDecimal(reader.nextString().trim().replace(',', '.')))
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }
    }

    /** IBANs ([Iban]) as their text. */
    class FlagAdapter : TypeAdapter<Iban>() {
        override fun write(out: JsonWriter, value: Iban?) {
            if (value == null) out.nullValue() else out.value(value.rawValue)
        }

        override fun read(reader: JsonReader): Iban? = when (reader.peek()) {
            JsonToken.NULL -> null.also { reader.nextNull() }
            else -> Iban(reader.nextString())
        }
    }
}
