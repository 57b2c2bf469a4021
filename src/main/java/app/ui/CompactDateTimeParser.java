/*
 * Parses fourteen-character year-to-second strings without separators; other lengths give null.
 */
package app.ui;

public final class CompactDateTimeParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "yyyyMMddHHmmss";
    }
}
