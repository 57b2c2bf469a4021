/*
 * Formats a DateParser's date in java.text.DateFormat's LONG date style for BaseApplication's
 * locale; any other value yields null.
 */
package app.ui;

import java.text.DateFormat;

public final class MediumDateFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            result = java.text.DateFormat.getDateInstance(DateFormat.LONG, BaseApplication.getLocale()).format(((DateParser) value).getDate());
        }
        return result;
    }
}
