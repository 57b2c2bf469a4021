/*
 * Parses ISO date-times with a quoted T; quotes don't count toward the nineteen-character length.
 */
package app.ui;

public final class IsoDateTimeSecParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "yyyy-MM-dd'T'HH:mm:ss";
    }
}
