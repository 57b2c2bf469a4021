/*
 * Returns the caller's "today" label for a DateParser on the current day. Other dates get a
 * literal day-month format, with the year added when AccountRepository.isCurrentYear rejects the
 * date.
 */
package app.ui;

import android.text.format.DateUtils;

public final class RelativeDayFormatter implements ValueFormatter2 {

    public RelativeDayFormatter() {
        super();
    }

    @Override
    public String format2(Object value, String... args) {
        String result  = null;
        // Needs exactly one argument, the today label; otherwise the result is null.
        if ((args.length == 1) && (value instanceof DateParser)) {
            String today = args[0];
            DateParser dateParser = (DateParser) value;
            if (!DateUtils.isToday(dateParser.getTimeInMillis())) {
                result = AccountRepository.isCurrentYear(dateParser) ?
                        dateParser.format(DateParser.LITERAL_DAY_MONTH_DATE_FORMATTER)
                        :
                        dateParser.format(DateParser.LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER);
            } else {
                result = today;
            }
        }
        return result;
    }
}
