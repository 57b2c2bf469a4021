/*
 * Formats a DateParser's date as its four-digit year, "yyyy", in BaseApplication's locale; other
 * values give null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class YearFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = new SimpleDateFormat("yyyy", BaseApplication.getLocale()).format(((DateParser) value).getDate());
        }
        return result;
    }
}
