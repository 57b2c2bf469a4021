/*
 * Parses ten-character day/month/year strings strictly; DaySlashMonthParser feeds it completed
 * inputs.
 */
package app.ui;

public final class SlashDateParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "dd/MM/yyyy";
    }
}
