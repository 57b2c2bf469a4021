/*
 * Checks, under the French locale set by the qualifier, how the app's value classes read server
 * strings and format them for the screens: amounts, dates and times, relative day names, phone
 * numbers, IBANs, bracket-tag markup and label wrapping. Each test builds values from literal
 * inputs and compares the result with an expected string or epoch-millisecond value. Expected
 * instants come from the default time zone, as zone-less inputs are expected to be read in local
 * time. No test reads or writes state shared with another.
 */
package app.ui

import android.graphics.Paint
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystem
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/** G15: the formatters and parsers that turn the server's values into what the screens show. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr-rFR")
class FormattersTest {

    /**
     * The month is zero-based as in Calendar, so Calendar.DECEMBER is 11, and the instant is in
     * the default time zone.
     */
    private fun millis(y: Int, m: Int, d: Int, h: Int = 0, min: Int = 0, s: Int = 0) =
        GregorianCalendar(y, m, d, h, min, s).timeInMillis

    @Test
    fun amountsKeepTheirSignDecimalsAndCurrency() {
        // Amount reads a sign, digits with a decimal point, and a currency code or percent sign.
        // Its toString uses French grouping and a comma; EUR becomes € and other codes stay as
        // letters.
        val credit = Amount("+1234.50EUR")
        assertTrue(credit.isPositive && !credit.isNegative)
        assertEquals("+1 234,50 €", credit.toString())
        assertEquals("+123 456,00 €", Amount("+123456.00EUR").toString())
        val foreign = Amount("-12.00USD")
        assertTrue(foreign.isNegative)
        assertEquals("-12,00 USD", foreign.toString())
        val zero = Amount("+0.00EUR")
        // Zero is isNull and isPositiveOrZero but not isPositive, so a check for credit that must
        // include zero needs isPositiveOrZero.
        assertTrue(zero.isNull && !zero.isPositive && zero.isPositiveOrZero)
        // toStringDecimal drops the sign and leading zeros, so +00012.50 gives 12,50.
        // toStringNoSign keeps the percent sign after a space.
        assertEquals("12,50 €", Amount("+00012.50EUR").toStringDecimal())
        assertEquals("5 %", Amount("+5%").toStringNoSign())

        // The services' amounts as the Gson adapter and the gauges read them.
        val debit = Amount2.parse(" -1 234,56EUR ")!!
        // parse trims the outer spaces and reads French grouping and a comma decimal, so " -1
        // 234,56EUR " gives -1234.56 in EUR.
        assertEquals(-1234.56, debit.amount, 0.0)
        assertEquals("EUR", debit.currency)
        assertTrue(debit.isNegative)
        // A number with no trailing code still parses, with a null currency.
        assertNull(Amount2.parse("12,5")!!.currency)
        // Each input is also the assertion message, so a failure names the input that parsed.
        listOf(null, " ", "douze EUR", "1.234,5").forEach { assertNull(it, Amount2.parse(it)) }

        // As the call prices show them.
        assertEquals("1\u202F234,50€",
            Amount2.replaceCurrencyWithSign(Amount2(1234.5, "EUR").format(Amount2.UNSIGNED_AMOUNT_FORMATTER)))
        // A whole amount with the short-symbol formatter shows no decimals and no space before the
        // sign.
        assertEquals("12€", Amount2(12.0, "EUR").format(Amount2.SHORT_SYMBOL_AMOUNT_FORMATTER))
        // As the amount views split them: the whole part cut toward zero.
        assertTrue(CurrencyFormatter.formatWholeAmount(Amount2(-12.99, "EUR")).startsWith("-12"))
    }

    @Test
    fun dateParsersReadTheServicesFormatsAndNothingElse() {
        // Every layout in the list must give this exact local instant, seconds included.
        val stamp = millis(2026, Calendar.DECEMBER, 16, 14, 30, 5)
        listOf("20261216143005", "2026-12-16T14:30:05", "2026-12-16 14:30:05", "16/12/2026 14:30:05")
            .forEach { assertEquals(it, stamp, DateParser.parse(it)!!.timeInMillis) }
        val day = millis(2026, Calendar.DECEMBER, 16)
        // Date-only inputs give local midnight of that day.
        listOf("20261216", "2026-12-16", "16/12/2026", "16.12.2026")
            .forEach { assertEquals(it, day, DateParser.parse(it)!!.timeInMillis) }
        // clear() wipes the current time's milliseconds first, so utc is exactly 14:30:05.000 UTC.
        // The Z-suffixed input must be read as UTC, not local time.
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { clear(); set(2026, Calendar.DECEMBER, 16, 14, 30, 5) }
        assertEquals(utc.timeInMillis, DateParser.parse("2026-12-16T14:30:05.000000Z")!!.timeInMillis)
        assertEquals(stamp, DateParser.parse("20261216143005", "yyyyMMddHHmmss")!!.timeInMillis)
        // A French month name or a digit string too short for any layout gives null.
        listOf(null, "", "hier", "16 déc. 2026", "1612").forEach { assertNull(it, DateParser.parse(it)) }

        // Parsers whose input has no year use the current one, so the expectation takes it from
        // the same calendar.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertEquals(millis(year, Calendar.MARCH, 5), DayMonthParser().parseDate("05.03")!!.timeInMillis)
        assertEquals(millis(year, Calendar.MARCH, 5), DaySlashMonthParser().parseDate("05/03")!!.timeInMillis)
        assertEquals(millis(2026, Calendar.DECEMBER, 1), YearMonthParser().parseDate("202612")!!.timeInMillis)
        // Time-only parsers put the time on 1 January 1970, local time.
        assertEquals(millis(1970, Calendar.JANUARY, 1, 14, 30), HourMinuteParser().parseDate("1430")!!.timeInMillis)
        assertEquals(millis(1970, Calendar.JANUARY, 1, 14, 30, 5), TimeHmsParser().parseDate("143005")!!.timeInMillis)
        // Only the digit layouts are read: "14h30" and "5 mars" give null.
        assertNull(HourMinuteParser().parseDate("14h30"))
        assertNull(DayMonthParser().parseDate("5 mars"))

        // And back into the services' and the screens' forms.
        val date = DateValue(stamp)
        assertEquals("20261216143005", date.format(DateParser.CLASSIC_WS_DATE_FORMATTER))
        // With ':' passed to format, hour and minute come out as 14:30.
        assertEquals("14:30", date.format(DateParser.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER, ":"))
        assertEquals("16/12/2026", date.format(DateParser.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER))
    }

    @Test
    fun relativeDayNames() {
        // The reference is 10:00 on 16 December, and each tested date is 23:59 on its day. A time
        // later on the same day is still today, and 15 December is yesterday though under 24 hours
        // earlier, so whole calendar days are compared.
        val reference = GregorianCalendar(2026, Calendar.DECEMBER, 16, 10, 0).time
        val days = RelativeDateFormatter(reference)
        // format gets the words for today and yesterday. Other days fall back to the formatter's
        // own French date.
        fun on(d: Int, m: Int = Calendar.DECEMBER, y: Int = 2026, f: ValueFormatter2 = days) =
            DateValue(millis(y, m, d, 23, 59)).format(f, "Aujourd'hui", "Hier")
        assertEquals("Aujourd'hui", on(16))
        assertEquals("Hier", on(15))
        assertEquals("lundi 14 décembre 2026", on(14))
        // RelativeDayMonthFormatter drops the weekday and the year that RelativeDateFormatter
        // shows.
        assertEquals("14 décembre", on(14, f = RelativeDayMonthFormatter(reference)))
        val newYear = RelativeDateFormatter(GregorianCalendar(2027, Calendar.JANUARY, 1).time)
        // The day count crosses the year boundary: 31 December 2026 is yesterday from 1 January
        // 2027.
        assertEquals("Hier", on(31, f = newYear))
        // Given only the word for today, formatting the reference instant itself yields null.
        assertNull(DateValue(reference).format(days, "Aujourd'hui"))

        // RelativeDayFormatter asks the framework's clock (Robolectric's) what today is.
        assertEquals("Aujourd'hui", DateValue(ShadowSystem.currentTimeMillis()).format(RelativeDayFormatter(), "Aujourd'hui"))
        // A day in a past year keeps its year.
        assertEquals("14 décembre 2020", DateValue(millis(2020, Calendar.DECEMBER, 14)).format(RelativeDayFormatter(), "Aujourd'hui"))
    }

    @Test
    fun frenchAndForeignPhoneNumbers() {
        // A number without a country code is read as French, the app's locale country. It comes
        // out in international form with +33, or as ten national digits with the leading 0.
        val mobile = ParsedPhoneNumber.parseOrNull("06 12 34 56 78")!!
        assertTrue(mobile.isValid && mobile.isMobile && mobile.belongsToCurrentEiApplicationLocaleCountry())
        assertEquals("+33 6 12 34 56 78", mobile.format(PhoneFormatters.formatter))
        assertEquals("0612345678", mobile.format(PhoneFormatters.nationalDigits))

        val london = ParsedPhoneNumber.parseOrNull("+44 20 7031 3000")!!
        // With +44 the country comes from the number itself.
        assertTrue(london.isValid && !london.isMobile && london.belongsToLocale("GB"))
        assertFalse(london.belongsToCurrentEiApplicationLocaleCountry())
        assertEquals("+44 20 7031 3000", london.format(PhoneFormatters.formatter))
        // internationalDialing writes 00 for the plus and drops the spaces.
        assertEquals("00442070313000", london.format(PhoneFormatters.internationalDialing))

        assertNull(ParsedPhoneNumber.parseOrNull("pas un numéro"))
    }

    @Test
    fun ibanGroupedAndWithoutItsBankCode() {
        // The spaces are stripped. For FR the formatter drops FR76 and splits bank 30006, branch
        // 00001, account 12345678901 and key 89.
        val iban = Iban("FR76 3000 6000 0112 3456 7890 189")
        assertEquals("30006 00001 12345678901 89", iban.format(Iban.DEFAULT_IBAN_FORMATTER))
        // The branch stays, while the account loses its first three digits and the key is dropped,
        // leaving 456789 01.
        assertEquals("00001 456789 01", iban.format(Iban.NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER))
        // The account alone, 12345678901, is split nine and two.
        assertEquals("123456789 01", iban.format(Iban.NO_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER))
        // A German IBAN keeps its prefix and is grouped in fours.
        assertEquals("DE89 3704 0044 0532 0130 00", Iban("DE89370400440532013000").format(Iban.DEFAULT_IBAN_FORMATTER))
        // From a Spanish BBAN 2100 0418 45 0200051332, only the branch and the account are shown.
        assertEquals("0418 0200051332", Iban("ES9121000418450200051332").format(Iban.DEFAULT_IBAN_FORMATTER))
        // An input too short for the bank fields comes back grouped as given, while a bare country
        // code gives null.
        assertEquals("FR76 3000", Iban("FR76 3000").format(Iban.DEFAULT_IBAN_FORMATTER))
        assertNull(Iban("FR").format(Iban.DEFAULT_IBAN_FORMATTER))
    }

    @Test
    fun bbCodeBecomesStyledSpansAndLinks() {
        val context = RuntimeEnvironment.getApplication()
        // Tags are removed from the text, [color=Negative] maps to a colour span, and [[b]] writes
        // a literal [b].
        val text = "[b]Solde[/b] : [color=Negative]-12 €[/color], voir [url=https://example.org/aide]l'aide[/url] [[b]]"
            .createLinkedTextView(context, false).text as Spanned
        assertEquals("Solde : -12 €, voir l'aide [b]", text.toString())
        // Returns the characters a span covers, to check that each span sits on its tag's content.
        fun covered(span: Any) = text.substring(text.getSpanStart(span), text.getSpanEnd(span))
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals("Solde", covered(bold))
        assertEquals("-12 €", covered(text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()))
        val link = text.getSpans(0, text.length, URLSpan::class.java).single()
        assertEquals("https://example.org/aide" to "l'aide", link.url to covered(link))

        // Unknown tags are dropped without a style, an unclosed one styles nothing.
        val unread = "[foo]x[/foo] [b]y".createLinkedTextView(context, false).text as Spanned
        // Counting spans of type Any shows that unknown and unclosed tags leave their text and no
        // span at all.
        assertEquals("x y" to 0, unread.toString() to unread.getSpans(0, unread.length, Any::class.java).size)

        // A [url] tag without a value links to its own text; linkify links bare addresses.
        listOf("[url]https://example.org[/url]" to false, "Voir https://example.org" to true).forEach { (source, linkify) ->
            val linked = source.createLinkedTextView(context, linkify).text as Spanned
            // The valueless tag and linkify must each give exactly one link, to the address.
            assertEquals("https://example.org", linked.getSpans(0, linked.length, URLSpan::class.java).single().url)
        }
        // With linkify on, a [url] tag keeps its own target beside the bare addresses.
        val both = "[url=https://example.org/aide]example.org[/url] https://example.org".createLinkedTextView(context, true).text as Spanned
        // Compared as a set, so span order does not matter.
        assertEquals(setOf("https://example.org/aide", "https://example.org"), both.getSpans(0, both.length, URLSpan::class.java).map { it.url }.toSet())
    }

    @Test
    fun labelsWrapWordsWhileTheirWidthsStayBelowTheLine() {
        val paint = Paint()
        // One pixel above the width of "un deux" lets that pair fit on a line, while adding "
        // trois" overflows it.
        val width = paint.measureText("un deux").toInt() + 1
        // Breaks fall at spaces and no word is cut.
        val lines = Logger2.TextWrapper.wrap("un deux trois quatre", width, paint).strings
        assertEquals(listOf("un deux", "trois", "quatre"), lines)
    }
}
