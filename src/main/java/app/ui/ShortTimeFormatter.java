/*
 * Formats a DateParser's time of day in DateFormat's SHORT style for the JVM default locale;
 * returns null otherwise.
 */
package app.ui;

import java.text.DateFormat;

public final class ShortTimeFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(((DateParser) value).getDate());
        }
        return result;
    }
}
