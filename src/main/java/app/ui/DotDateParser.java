/*
 * Parses ten-character day.month.year strings strictly; DayMonthParser feeds it completed inputs.
 */
package app.ui;

public final class DotDateParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "dd.MM.yyyy";
    }
}
