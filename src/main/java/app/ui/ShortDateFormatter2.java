/*
 * Formats a DateValue as eight digits, year, month and day, with a new SimpleDateFormat on each
 * call. Anything else, including null, returns null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class ShortDateFormatter2 implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... params) {
        String date = null;
        if (value instanceof DateValue) {
            date = new SimpleDateFormat("yyyyMMdd", AppContext.getLocale()).format(((DateValue) value).getDate());
        }
        return date;
    }
}
