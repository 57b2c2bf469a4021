/*
 * Parses four-digit 24-hour hour-minute strings; date fields keep SimpleDateFormat defaults.
 */
package app.ui;

public final class HourMinuteParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "HHmm";
    }
}
