/*
 * Formats a DateParser with a pattern read from string resources on each call, in
 * BaseApplication's locale. It uses short_date_format_single when AccountRepository.isCurrentYear
 * accepts the date and short_date_format otherwise; other values give null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class ResourceDateFormatter implements ValueFormatter2 {

    public ResourceDateFormatter() {
        super();
    }

    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if(value instanceof DateParser) {
            DateParser dateParser = (DateParser) value;
            result = AccountRepository.isCurrentYear(dateParser) ?
                    new SimpleDateFormat(ResourceStrings.getString2(R.string.short_date_format_single), BaseApplication.getLocale()).format(dateParser.getDate())
                    :
                    new SimpleDateFormat(ResourceStrings.getString2(R.string.short_date_format), BaseApplication.getLocale()).format(dateParser.getDate());
        }
        return result;
    }
}
