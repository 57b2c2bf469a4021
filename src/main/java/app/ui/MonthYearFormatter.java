/*
 * Formats a DateParser's date as abbreviated month name and four-digit year, "MMM yyyy", in
 * BaseApplication's locale; otherwise returns null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class MonthYearFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = new SimpleDateFormat("MMM yyyy", BaseApplication.getLocale()).format(((DateParser) value).getDate());
        }
        return result;
    }
}
