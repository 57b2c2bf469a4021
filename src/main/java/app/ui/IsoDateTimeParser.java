/*
 * Parses nineteen-character ISO date, space and time strings strictly; others give null.
 */
package app.ui;

public final class IsoDateTimeParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "yyyy-MM-dd HH:mm:ss";
    }
}
