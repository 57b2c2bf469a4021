/*
 * Formats an Amount2 with French number symbols and the pattern from the decimal_format2 string
 * resource, then appends its currency code; values that are not Amount2 give null.
 */
package app.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class CurrencyFormatter2 extends CurrencyFormatter3 {

    public CurrencyFormatter2() {
        super();
    }

    @Override
    public String getPattern() {
        return ResourceStrings.getString2(R.string.decimal_format2);
    }

    @Override
    public String format2(Object value, String... args) {
        String result = null;
        if (value instanceof Amount2) {
            NumberFormat f = DecimalFormat.getNumberInstance(Locale.FRENCH);
            Preconditions.checkNotNull(f);
            ((DecimalFormat) f).applyPattern(getPattern());
            result = ((DecimalFormat) f).format(((Amount2) value).getAmount());
            // The code is glued on with no space, and a null or empty currency adds nothing.
            if ((((Amount2) value).getCurrency() != null) && !((Amount2) value).getCurrency().isEmpty()) {
                result = result + ((Amount2) value).getCurrency();
            }
        }
        return result;
    }
}
