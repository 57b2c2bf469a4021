/*
 * Parses eight-character year, month, day strings strictly; anything else gives null.
 */
package app.ui;

public final class CompactDateParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "yyyyMMdd";
    }
}
