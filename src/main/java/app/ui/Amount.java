/*
 * Wraps one signed amount string (a '+' or '-' sign, a '.' decimal point and an optional
 * three-letter code or '%') and renders it in several display forms. The sign tests work by
 * matching text, not by parsing a number. toString(String) groups thousands with spaces and turns
 * '.' into ','. The other display methods build on it. toStringNominal and getNotFormattedNominal
 * instead parse the text as a double and format it through the default locale.
 */
package app.ui;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class Amount implements Serializable, SignState {

    /**
     * Raw text as given to the constructor, e.g. "+1234.56EUR" or "+5.5%". Every formatter reads
     * it and none changes it.
     */
    private String amount;
    /**
     * Appended by toString() only when non-empty. The one-argument constructor leaves it null.
     */
    private String extraDescription;

    public Amount(String amount) {
        super();
        this.amount = amount;
    }

    public Amount(String amount, String extraDescription) {
        this(amount);
        this.extraDescription = extraDescription;
    }

    /**
     * Zero is recognised only by exact text: the empty string and four literal spellings.
     * "+0.0EUR" is not zero here, and a null amount gives false.
     */
    @Override
    public boolean isNull() {
        return "+0EUR".equals(amount) || "".equals(amount) || "+0%".equals(amount) || "+0.00EUR".equals(amount) || "+0.00%".equals(amount);
    }

    /**
     * Looks for '+' anywhere in the text. The zero spellings are excluded, so "+0EUR" is
     * positive-or-zero but not positive.
     */
    @Override
    public boolean isPositive() {
        return amount != null && amount.contains("+") && !isNull();
    }

    public boolean isPositiveOrZero() {
        return amount != null && amount.contains("+");
    }

    @Override
    public boolean isNegative() {
        return amount != null && amount.contains("-");
    }

    /**
     * Formats any text of the same shape, not only the stored one. A null argument throws
     * NullPointerException at indexOf.
     */
    public String toString(final String amount) {
        String tmp = amount;
        int sepIndex = amount.indexOf('.');
        // With no point, indexOf gives -1 and -1 / 3 truncates to 0, so such text gets no
        // grouping.
        int blockCount = amount.indexOf('.') / 3;

        // Spaces go in from the point leftwards, so each insertion shifts only text to its right
        // and the earlier offsets stay valid. For example, "+1234567.89EUR" (point at 8, two
        // blocks) gets spaces at 5 and then 2, giving "+1 234 567.89EUR".
        for (int i = 0; i < blockCount; i++) {
            int index = sepIndex - ((i + 1) * 3);
            // The digit test keeps a space from landing after the sign. In "+123456.7" the second
            // offset is 1, preceded by '+', so the result is "+123 456.7".
            if (sepIndex > 4 && index > 0 && Character.isDigit(tmp.charAt(index - 1))) {
                tmp = tmp.substring(0, index) + " " + tmp.substring(index);
            }
        }
        // Three trailing capitals are taken as a code and set off by a space, so "EUR" becomes "
        // EUR".
        tmp = tmp.length() > 3 && (tmp.substring(tmp.length() - 3, tmp.length()).matches("[A-Z][A-Z][A-Z]")) ? tmp.subSequence(0, tmp.length() - 3) + " " + tmp.subSequence(
                tmp.length() - 3, tmp.length()) : tmp;
        tmp = tmp.replace("%", " %");
        tmp = tmp.replace(".", ",");
        return tmp;
    }

    /**
     * The grouped text goes through CurrencyFormatter4.Formatter.withEuroSymbol. Then
     * extraDescription is appended with no separator.
     */
    @Override
    public String toString() {
        String formatAmount = CurrencyFormatter4.Formatter.withEuroSymbol(toString(amount));
        return !TextUtils.isEmpty(extraDescription) ? formatAmount + extraDescription : formatAmount;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isOPCVM() {
        return amount.contains(".");
    }

    public String getAmountOPCVM() {
        return amount.replace(".", ",").replace("+", "");
    }

    public String toStringNoSign() {
        return CurrencyFormatter4.Formatter.withEuroSymbol(toString(amount).replace("+", ""));
    }

    /**
     * Every capital letter is removed, not just the code. "+1234.5EUR" becomes "+1 234,5 EUR" and
     * then "1 234,5 " with a trailing space.
     */
    public String toStringNoSignNoCurrency() {
        return toString(amount).replace("+", "").replace("%", "").replaceAll("[A-Z]", "");
    }

    /**
     * Double.parseDouble rejects a code or '%' suffix. The exception is logged and the raw text
     * comes back unchanged. Empty text is returned as is, and null throws.
     */
    public String toStringNominal() {
        String output = amount;
        if (amount.length() > 0) {
            boolean decimal = amount.indexOf('.') != -1;
            NumberFormat nf = NumberFormat.getNumberInstance();
            try {
                double amountValue = Double.parseDouble(amount);
                // With a point in the input, at least two fraction digits are shown, so "1234.5"
                // gives 1,234.50 in an English locale. Without a point, the value is grouped with
                // no fraction.
                String pattern = decimal ? "##,###,##0.00##################" : "##,###,###";
                ((DecimalFormat) nf).applyPattern(pattern);
                output = nf.format(amountValue);
            } catch (NumberFormatException e) {
                AnimUtils.logError(e);
            }
        }

        return output;
    }

    /**
     * Same parsing and fallback as toStringNominal, but with no grouping: "1234.5" gives 1234.50
     * in an English locale.
     */
    public String getNotFormattedNominal() {
        String output = amount;
        if (amount.length() > 0) {
            boolean decimal = amount.indexOf('.') != -1;
            NumberFormat nf = NumberFormat.getNumberInstance();
            try {
                double amountValue = Double.parseDouble(amount);
                String pattern = decimal ? "##0.00##################" : "##";
                ((DecimalFormat) nf).applyPattern(pattern);
                output = nf.format(amountValue);
            } catch (NumberFormatException e) {
                AnimUtils.logError(e);
            }
        }

        return output;
    }

    /**
     * Drops leading '+' and '0' characters but always keeps the last one, so "+0" gives "0". For
     * example, "+000.50EUR" is stripped to ".50EUR", gets one zero back and ends as "0,50 €".
     */
    public String toStringDecimal() {
        String temp = amount;

        while (temp.length() > 0 && (temp.charAt(0) == '+' || temp.charAt(0) == '0')) {
            temp = temp.substring(1);
            if (temp.length() == 1) {
                break;
            }
        }
        // When the stripped text starts with the decimal point, a single leading zero is restored.
        if (temp.length() > 0 && temp.charAt(0) == '.') {
            temp = "0" + temp;
        }

        // The doubled code is replaced first. In the other order, "EUR EUR" would end with two
        // symbols.
        temp = temp.replace("EUR EUR", " €");
        temp = temp.replace("EUR", " €");
        temp = temp.replace(".", ",");
        return temp;
    }

    /**
     * Always drops the first character. It then keeps dropping while the text starts with '+', '0'
     * or a space (a space only with more than one character left), and stops at one character. So
     * "A00123" gives "123", "12" gives "2", and a single character gives an empty string.
     */
    public String toReference() {
        String temp = amount;
        if (temp.length() > 0) {
            do {
                temp = temp.substring(1);
                if (temp.length() <= 1) {
                    break;
                }
            } while ((temp.charAt(0) == '+' || temp.charAt(0) == '0') || (temp.charAt(0) == ' ' && temp.length() > 1));
        }
        return temp;
    }

}
