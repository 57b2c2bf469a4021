/*
 * Parses six-digit year-month strings strictly; the day takes SimpleDateFormat's default.
 */
package app.ui;

public final class YearMonthParser extends BaseDateParser {

    @Override
    protected String getPattern() {
        return "yyyyMM";
    }
}
