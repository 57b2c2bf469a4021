/*
 * Parses ten-character hyphenated year-month-day strings strictly into a DateValue.
 */
package app.ui;

public final class IsoDateParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "yyyy-MM-dd";
    }
}
