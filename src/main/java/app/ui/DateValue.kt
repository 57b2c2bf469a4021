/*
 * A form date that keeps its time, formatting and parsing from DateParser. Its companion passes on
 * two formatters, parsing and the date separator, so callers can reach them through this class.
 */
package app.ui

import java.util.Calendar
import java.util.Date

/**
 * A date entered or picked in a form; formatted and parsed like any [DateParser].
 */
class DateValue : DateParser {

    constructor() : super()

    constructor(timeMillis: Long) : super(timeMillis)

    constructor(calendar: Calendar?) : super(calendar)

    constructor(date: Date) : super(date)

    companion object {

        @JvmField
        val NUMERICAL_HOUR_MINUTE_TIME_FORMATTER = DateParser.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER

        @JvmField
        val LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER = DateParser.LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER

        // Gives null when input is null or no known date format reads it.
        @JvmStatic
        fun parse(input: String?): DateValue? = DateParser.parse(input)

        @JvmStatic
        fun getDateSeparator(): String = DateParser.getDateSeparator()
    }
}
