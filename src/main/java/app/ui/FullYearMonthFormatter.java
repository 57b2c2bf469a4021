/*
 * Formats a DateValue as a two-digit month and a four-digit year joined by DateValue's separator,
 * in the order the device's date format uses. Any value that is not a DateValue, null included,
 * gives null.
 */
package app.ui;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

public final class FullYearMonthFormatter implements ValueFormatter2 {

    private final SimpleDateFormat fullYearFormat = new SimpleDateFormat("yyyy", AppContext.getLocale());
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MM", AppContext.getLocale());

    @Override
    public String format2(Object value, String... params) {
        String date = null;
        if (value instanceof DateValue) {

            DateValue dateVal = (DateValue) value;
            char[] dateOrder;
            try {
                // Android throws IllegalArgumentException when the locale pattern holds an
                // unexpected character; the fallback puts the month before the year.
                dateOrder = DateFormat.getDateFormatOrder(AppContext.getContext());
            } catch (IllegalArgumentException e) {
                dateOrder = new char[]{'M', 'y'};
            }
            date = "";
            // The order also contains 'd', which matches neither branch and is skipped, so the
            // order d M y yields month, separator, year. The separator is added only when text
            // precedes it, so it never leads the result.
            for (char c : dateOrder) {
                if ( c == 'M') {
                    if (date.length() != 0) {
                        date += DateValue.getDateSeparator();
                    }
                    date += monthFormat.format(dateVal.getDate());
                } else if (c == 'y') {
                    if (date.length() != 0) {
                        date += DateValue.getDateSeparator();
                    }
                    date += fullYearFormat.format(dateVal.getDate());
                }
            }
        }
        return date;
    }
}
