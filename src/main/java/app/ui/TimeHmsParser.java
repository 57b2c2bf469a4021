package app.ui;

/**
 * Input must be exactly six characters: hours, minutes, seconds.
 */
public final class TimeHmsParser extends BaseDateParser {
    @Override
    protected String getPattern() {
        return "HHmmss";
    }
}
