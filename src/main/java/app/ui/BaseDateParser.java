package app.ui;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class BaseDateParser implements NumberFactory {

    @Override
    public FormattableValue parse(String input) {
        return parseDate(input);
    }

    protected abstract String getPattern();

    public DateValue parseDate(String input) {
        DateValue dateVal = null;

        // The length must equal the pattern length with quotes removed. For example,
        // yyyy-MM-dd'T'HH:mm:ss needs 19 characters.
        if (input != null && input.length() == getPattern().replace("'", "").length()) {
            final SimpleDateFormat sDF;
            sDF = new SimpleDateFormat(getPattern(), AppContext.getLocale());
            // Strict, so a date that does not exist (31/02) is refused instead of rolled over; a
            // six-digit fraction (microseconds) can't pass the strict millisecond range, so that
            // pattern stays lenient.
            sDF.setLenient(getPattern().contains("SSSSSS"));
            // Local time zone unless a subclass returns true from isUtc.
            if(isUtc()) {
                sDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            // Returns null on a failed parse instead of throwing.
            Date date = sDF.parse(input, new ParsePosition(0));
            if (date != null) {
                dateVal = new DateValue(date);
            }
        }
        return dateVal;
    }

    protected boolean isUtc() {
        return false;
    }
}
