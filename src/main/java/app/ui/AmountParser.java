/*
 * Turns user-entered amount text into an Amount2 holding a double and an optional three-letter
 * currency; null, blank or unparseable text gives null. parseAmount trims the text and asks
 * hasCurrencySuffix whether it ends in three letters. It then passes the text to parseNumber and,
 * when a suffix is present, to extractCurrency.
 */
package app.ui;

public final class AmountParser implements NumberFactory {

    public AmountParser() {
        super();
    }

    @Override
    public FormattableValue parse(String v) {
        return parseAmount(v);
    }

    public Amount2 parseAmount(String v) {
        Amount2 result = null;
        if (v != null) {
            v = v.trim();
        }
        if ((v != null) && !"".equals(v)) {
            boolean currencySuffix = hasCurrencySuffix(v);
            try {
                result = new Amount2(
                        parseNumber(v, currencySuffix),
                        currencySuffix ? extractCurrency(v) : null
                );
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                // an unparseable amount yields null
            }
        }
        return result;
    }

    /**
     * True when the text has at least three characters and each of the last three is a letter, so
     * "12EUR" qualifies and "12 E" does not.
     */
    protected static boolean hasCurrencySuffix(String v) {
        boolean result = false;
        if (v.length() >= 3) {
            result = true;
            int index = v.length() - 3;
            while (result && (index < v.length())) {
                if (!Character.isLetter(v.charAt(index))) {
                    result = false;
                }
                index++;
            }
        }
        return result;
    }

    /**
     * Drops the suffix, plus signs and whitespace, then reads a comma as the decimal point: "+1
     * 234,50" becomes 1234.5. "1,234.50" becomes "1.234.50" and throws, which parseAmount turns
     * into null.
     */
    protected static double parseNumber(String v, boolean currencySuffix) throws NumberFormatException {
        double result;
        if (currencySuffix) {
            v = v.substring(0, v.length() - 3);
        }
        result = Double.valueOf(
                v
                        .replace("+", "")
                        .replaceAll("\\s", "")
                        .replace(",", ".")
        );
        return result;
    }

    protected static String extractCurrency(String v) throws NumberFormatException {
        return v.substring(v.length() - 3);
    }
}
