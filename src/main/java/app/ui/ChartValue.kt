package app.ui

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * One value of a chart as the server sends it: the raw text, what kind of value it is and, for
 * dates, the pattern it is written in.
 */
class ChartValue(
    val value: String? = null,
    val type: ValueType? = null,
    val format: Format? = null,
    val formatExpression: String? = null,
    /** Text shown for this value (pie slice details). */
    val information: String? = null,
) : Serializable {

    enum class ValueType { NUMBER, AMOUNT, PERCENT, DATE }

    /** Date patterns; CUSTOM uses [formatExpression] instead. */
    enum class Format(val model: String?) {
        DAY_MONTH("dd/MM"),
        MONTH_YEAR("MM/yyyy"),
        DAY_MONTH_YEAR("dd/MM/yyyy"),
        MONTH("MMM"),
        YEAR("yyyy"),
        CUSTOM(null),
    }

    val isADate: Boolean
        get() = type == ValueType.DATE

    /** The date pattern of this value. */
    private val pattern: String?
        get() = if (format == Format.CUSTOM) formatExpression else format?.model

    /**
     * The value as a number: dates count days since 1970-01-01 (UTC), which a Float holds
     * exactly. A missing or unreadable value counts as 0 (it draws no bar and no slice).
     */
    val computedValue: Float
        get() = parse() ?: 0f

    private fun parse(): Float? {
        val text = value ?: return null
        if (!isADate) return text.replace(',', '.').trim().toFloatOrNull()
        val dateFormat = SimpleDateFormat(pattern ?: return null, Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
        return try {
            dateFormat.parse(text)?.let { TimeUnit.MILLISECONDS.toDays(it.time).toFloat() }
        } catch (e: ParseException) {
            null
        }
    }
}
