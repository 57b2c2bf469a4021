/*
 * Builds a numeric date from day, month and year parts placed in the order Android reports for the
 * device's date format, joined by DateParser.getDateSeparator(). The part formatters are created
 * once per instance and reused on each call. Subclasses replace the year part through
 * getYearFormat.
 */
package app.ui;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

public class LocaleDateFormatter implements ValueFormatter2 {

    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", BaseApplication.getLocale());
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MM", BaseApplication.getLocale());
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("dd", BaseApplication.getLocale());

    /**
     * Overridden by ShortYearDateFormatter to print a two-digit year.
     */
    protected SimpleDateFormat getYearFormat() {
        return yearFormat;
    }

    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if (value instanceof DateParser) {
            DateParser d = (DateParser) value;
            result = "";
            char[] formatOrder;
            try {
                formatOrder = DateFormat.getDateFormatOrder(BaseApplication.getContext());
            } catch (IllegalArgumentException e) {
                // Falls back to day, month, year when the platform rejects the current format.
                formatOrder = new char[]{'d', 'M', 'y'};
            }
            // A separator goes before each part except the first, so order y, M, d with "/" gives
            // the yyyy/MM/dd shape; characters other than d, M and y add nothing.
            for (char format : formatOrder) {
                if (format == 'M') {
                    if (!result.isEmpty()) {
                        result += DateParser.getDateSeparator();
                    }
                    result += monthFormat.format(d.getDate());
                } else if (format == 'y') {
                    if (!result.isEmpty()) {
                        result += DateParser.getDateSeparator();
                    }
                    result += getYearFormat().format(d.getDate());
                } else if (format == 'd') {
                    if (!result.isEmpty()) {
                        result += DateParser.getDateSeparator();
                    }
                    result += dayFormat.format(d.getDate());
                }
            }
        }
        return result;
    }
}
