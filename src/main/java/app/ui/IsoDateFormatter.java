/*
 * Formats a DateParser's date as yyyy-MM-dd in BaseApplication's locale; any other value returns
 * null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class IsoDateFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = new SimpleDateFormat("yyyy-MM-dd", BaseApplication.getLocale()).format(((DateParser) value).getDate());
        }
        return result;
    }
}
