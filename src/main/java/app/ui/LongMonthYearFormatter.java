/*
 * Formats a DateParser's date as full month name and four-digit year, "MMMM yyyy", in
 * BaseApplication's locale; other values give null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class LongMonthYearFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = new SimpleDateFormat("MMMM yyyy", BaseApplication.getLocale()).format(((DateParser) value).getDate());
        }
        return result;
    }
}
