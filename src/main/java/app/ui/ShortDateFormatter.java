/*
 * Formats a DateParser's date in java.text.DateFormat's FULL date style for the JVM default
 * locale; other values give null.
 */
package app.ui;

import java.text.DateFormat;

public final class ShortDateFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = java.text.DateFormat.getDateInstance(DateFormat.FULL).format(((DateParser) value).getDate());
        }
        return result;
    }
}
