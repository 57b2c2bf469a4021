/*
 * Joins the 24-hour hour and the minute of a DateParser's date, two digits each, with an optional
 * separator; other values give null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class HourMinuteFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            // The first argument is the separator, so ":" gives "09:05" and no arguments give
            // "0905".
            String separator = (args != null && args.length > 0) ? args[0] : "";
            SimpleDateFormat hourFormatter  = new SimpleDateFormat("HH", BaseApplication.getLocale());
            SimpleDateFormat minuteFormatter = new SimpleDateFormat("mm", BaseApplication.getLocale());
            result = hourFormatter.format(((DateParser) value).getDate()) + separator + minuteFormatter.format(((DateParser) value).getDate());
        }
        return result;
    }
}
