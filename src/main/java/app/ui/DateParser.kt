package app.ui

import java.io.Serializable
import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A point in time that the date formatters can format, kept as milliseconds (so Gson stores only
 * that). parse() reads the date formats the web services send.
 */
open class DateParser(timeMillis: Long = System.currentTimeMillis()) : FormattableValue(), Serializable {

    var timeInMillis: Long = timeMillis

    /** A missing calendar gives the epoch, as the date picker's patterned title does. */
    constructor(calendar: Calendar?) : this(calendar?.timeInMillis ?: 0L)

    constructor(date: Date) : this(date.time)

    val date: Date
        get() = Date(timeInMillis)

    /** Weekday, day, month and year in words. */
    val fullDate: String
        get() = format(LITTERAL_FULL_DATE_FORMATTER)

    companion object {

        @JvmField
        val LITERAL_DAY_MONTH_DATE_FORMATTER: ValueFormatter2 = DayMonthFormatter()

        @JvmField
        val LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER: ValueFormatter2 = MediumDateFormatter()

        @JvmField
        val LITTERAL_FULL_DATE_FORMATTER: ValueFormatter2 = ShortDateFormatter()

        /** The web services' yyyyMMddHHmmss form. */
        @JvmField
        val CLASSIC_WS_DATE_FORMATTER: ValueFormatter2 = CompactDateTimeFormatter()

        @JvmField
        val NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER: ValueFormatter2 = LocaleDateFormatter()

        @JvmField
        val NUMERICAL_HOUR_MINUTE_TIME_FORMATTER: ValueFormatter2 = HourMinuteFormatter()

        /** Day and month, with the year only when it is not the current one. */
        @JvmField
        val LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER: ValueFormatter2 = ResourceDateFormatter()

        // Each parser accepts only input of its own pattern's length.
        private val parsers: List<BaseDateParser> by lazy {
            listOf(
                CompactDateTimeParser(), CompactDateParser(), IsoUtcDateTimeParser(), IsoDateTimeSecParser(),
                IsoDateTimeParser(), IsoDateParser(), DateTimeParser(), SlashDateParser(), DotDateParser()
            )
        }

        /** The first of the known date formats that reads [input]; null when none does. */
        @JvmStatic
        fun parse(input: String?): DateValue? =
            input?.let { text -> parsers.asSequence().mapNotNull { it.parseDate(text) }.firstOrNull() }

        /** Reads [input] with [pattern]; null when it does not match or names a date that does not exist. */
        @JvmStatic
        fun parse(input: String?, pattern: String): DateValue? =
            input?.let { SimpleDateFormat(pattern, AppContext.getLocale()).apply { isLenient = false }.parse(it, ParsePosition(0)) }
                ?.let { DateValue(it) }

        /** The separator of the locale's short numeric date, such as "/" or ".". */
        @JvmStatic
        fun getDateSeparator(): String {
            val pattern = (DateFormat.getDateInstance(DateFormat.SHORT, AppContext.getLocale()) as? SimpleDateFormat)
                ?.toPattern()
            return pattern?.firstOrNull { !it.isLetter() && it != '\'' }?.toString() ?: "/"
        }
    }
}
