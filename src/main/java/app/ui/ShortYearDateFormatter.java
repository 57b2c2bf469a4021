/*
 * A LocaleDateFormatter whose year part prints two digits, "yy", keeping the parent's
 * locale-driven order and separator.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class ShortYearDateFormatter extends LocaleDateFormatter {

    private final SimpleDateFormat shortYearFormat = new SimpleDateFormat("yy", BaseApplication.getLocale());

    @Override
    protected SimpleDateFormat getYearFormat() {
        return shortYearFormat;
    }
}
