/*
 * Formats a DateParser's time of day in DateFormat's MEDIUM style for the JVM default locale;
 * other values give null.
 */
package app.ui;

import java.text.DateFormat;

public final class MediumTimeFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(((DateParser) value).getDate());
        }
        return result;
    }
}
