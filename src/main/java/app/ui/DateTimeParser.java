/*
 * Parses nineteen-character day/month/year plus time strings strictly; other lengths give null.
 */
package app.ui;

public final class DateTimeParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "dd/MM/yyyy HH:mm:ss";
    }
}
