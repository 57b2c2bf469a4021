/*
 * Labels a DateParser with the caller's "today" or "yesterday" text when it falls on the reference
 * day or the day before. Any other date is formatted with DateParser.LITTERAL_FULL_DATE_FORMATTER.
 * Days match on year and day-of-year in the default time zone, so they follow calendar days, not
 * 24-hour spans.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

public final class RelativeDateFormatter implements ValueFormatter2 {

    /**
     * Null makes each call compare against the current time instead of a fixed day.
     */
    private final Date referenceDate;

    public RelativeDateFormatter(Date referenceDate) {
        super();
        this.referenceDate = referenceDate;
    }

    @Override
    public String format2(Object value, String... args) {
        String result = null;
        // Exactly two arguments, the today and yesterday labels, are required; any other count
        // returns null.
        if ((args.length == 2) && (value instanceof DateParser)) {
            DateParser dateToFormat = (DateParser) value;
            String today = args[0];
            String yesterday = args[1];
            Date referenceDate = this.referenceDate != null ?
                    this.referenceDate
                    :
                    new Date();
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(referenceDate);
            Calendar yesterdayCalendar = Calendar.getInstance();
            yesterdayCalendar.setTime(referenceDate);
            // Calendar.add carries into the year, so a reference on a year's first day gives the
            // previous year's last day as yesterday.
            yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);
            Calendar dateToFormatCalendar = Calendar.getInstance();
            dateToFormatCalendar.setTime(dateToFormat.getDate());
            result = todayCalendar.get(Calendar.YEAR) == dateToFormatCalendar.get(Calendar.YEAR)
                    &&
                    todayCalendar.get(Calendar.DAY_OF_YEAR) == dateToFormatCalendar.get(Calendar.DAY_OF_YEAR) ?
                    today
                    :
                    yesterdayCalendar.get(Calendar.YEAR) == dateToFormatCalendar.get(Calendar.YEAR)
                            &&
                            yesterdayCalendar.get(Calendar.DAY_OF_YEAR) == dateToFormatCalendar.get(Calendar.DAY_OF_YEAR) ?
                            yesterday
                            :
                            dateToFormat.format(DateParser.LITTERAL_FULL_DATE_FORMATTER);
        }
        return result;
    }
}
