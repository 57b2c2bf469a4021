/*
 * Formats a DateParser's date as a two-digit month directly followed by a four-digit year,
 * "MMyyyy", with no separator; other values give null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class MonthYearCompactFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = new SimpleDateFormat("MMyyyy", BaseApplication.getLocale()).format(((DateParser) value).getDate());
        }
        return result;
    }
}
