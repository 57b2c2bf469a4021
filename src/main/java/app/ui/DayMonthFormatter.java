/*
 * Formats a DateParser's date as day number and full month name, "d MMMM", in BaseApplication's
 * locale; other values give null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class DayMonthFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = new SimpleDateFormat("d MMMM", BaseApplication.getLocale()).format(((DateParser) value).getDate());
        }
        return result;
    }
}
