/*
 * Shows a DateParser's instant as a numeric date with the year suppressed, through Android
 * DateUtils called with no Context; other values yield null.
 */
package app.ui;

import android.text.format.DateUtils;

public final class DateTimeFormatter implements ValueFormatter2 {

    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if (value instanceof DateParser) {
            result = DateUtils.formatDateTime(
                    null,
                    ((DateParser) value).getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_NO_YEAR
                            | DateUtils.FORMAT_NUMERIC_DATE
            );
        }
        return result;
    }
}
