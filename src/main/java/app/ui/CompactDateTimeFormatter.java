/*
 * Renders a DateParser's date as yyyyMMddHHmmss, fourteen digits with no separators, in English
 * locale; other values give null.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CompactDateTimeFormatter implements ValueFormatter2 {

    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(((DateParser) value).getDate());
        }
        return result;
    }
}
