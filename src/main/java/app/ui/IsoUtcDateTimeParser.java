/*
 * Parses 27-character ISO timestamps leniently; the quoted Z is matched, not applied as UTC.
 */
package app.ui;

public final class IsoUtcDateTimeParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'";
    }
}
