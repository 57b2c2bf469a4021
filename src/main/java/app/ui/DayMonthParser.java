/*
 * Parses a five-character day.month string by appending the current year and handing it to
 * DotDateParser, so a valid day and month yields a date in this year.
 */
package app.ui;

import java.util.Calendar;

public final class DayMonthParser extends BaseDateParser {

    @Override
    protected String getPattern() {
        return "dd.MM";
    }

    @Override
    public FormattableValue parse(String input) {
        return parseDate(input);
    }

    @Override
    public DateValue parseDate(String input) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String yearString = "." + year;
        String dateString = getPattern();
        // The regex only screens digit ranges, day 00 to 31 and month 01 to 12; the strict parse
        // still rejects impossible days such as 00 or 31.02. Input failing the screen falls back
        // to the plain dd.MM parse.
        if (input != null && input.length() == dateString.length() && new kotlin.text.Regex("^([0-2][0-9]|3[0-1])\\.(0[1-9]|1[0-2])").matches(input)) {
            //force year to be the current one.
            return (new DotDateParser()).parseDate(input + yearString);
        }
        return super.parseDate(input);
    }

}
