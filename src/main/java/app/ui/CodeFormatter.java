/*
 * Formats Iban values for display by inserting spaces. format2 reads the first two characters of
 * the raw value and picks a layout: BE, DE and MA values are grouped through groupByFour, ES
 * values are cut to two segments, and every other prefix goes to formatGroupedFields. Non-Iban
 * input, a null raw value, or one of two characters or fewer yields null.
 */
package app.ui;

import kotlin.collections.CollectionsKt;

public class CodeFormatter implements ValueFormatter2 {
    @Override
    public String format2(Object input, String... value) {
        Preconditions.checkNotNull(value, "");
        if (input instanceof Iban) {
            Iban iban = (Iban) input;
            if (iban.getRawValue() == null || iban.getRawValue().length() <= 2) {
                return null;
            }

            String prefix = iban.getRawValue().substring(0, 2);
            Preconditions.checkNotNullValue(prefix, "");
            // Switching on the hash and then calling equals keeps the match exact even when two
            // different prefixes share a hash.
            switch (prefix.hashCode()) {
                case 2115: {
                    if (prefix.equals("BE")) {
                        return groupByFour(iban.getRawValue());
                    }
                    break;
                }
                case 2177: {
                    if (prefix.equals("DE")) {
                        return groupByFour(iban.getRawValue());
                    }
                    break;
                }
                case 2222: {
                    if (prefix.equals("ES")) {
                        return formatSegmentsWide(iban.getRawValue());
                    }
                    break;
                }
                case 2452: {
                    if (prefix.equals("MA")) {
                        return groupByFour(iban.getRawValue());
                    }
                    break;
                }
            }
            return formatGroupedFields(iban.getRawValue());
        }
        return null;
    }

    public String groupByFour(String input) {
        Preconditions.checkNotNull(input, "");
        // Joins the pieces from StringUtils.chunked with single spaces; the -1 limit joins every
        // piece, so the ellipsis is never added.
        return CollectionsKt.joinToString(StringUtils.chunked(input, 4), " ", "", "", -1, "...", null);
    }

    public String formatSegmentsWide(String input) {
        Preconditions.checkNotNull(input, "");
        String result;

        // the second segment ends at index 24, so shorter values are left unformatted
        if (((input.length() >= 24 ? 1 : 0) != 0 ? input : null) != null) {
            // Keeps only characters 8 to 11 and 14 to 23: a 24-character value becomes four
            // characters, a space and ten characters, 15 in all, and anything past index 23 is
            // dropped.
            String first = input.substring(8, 12);
            Preconditions.checkNotNullValue(first, "");
            String second = input.substring(14, 24);
            Preconditions.checkNotNullValue(second, "");
            result = first + " " + second;
        } else {
            result = null;
        }

        if (result == null) {
            return input;
        }
        return result;
    }

    public String formatGroupedFields(String input) {
        Preconditions.checkNotNull(input, "");
        String result;

        String normalized = StringNormalizer.normalize(input);
        // Only a normalized value of 23 or more characters is split; a shorter one makes the
        // method return the original input, not its normalized form.
        if ((normalized.length() >= 23 ? 1 : 0) == 0) {
            normalized = null;
        }
        if (normalized != null) {
            String first = normalized.substring(0, 5);
            Preconditions.checkNotNullValue(first, "");
            String second = normalized.substring(5, 10);
            Preconditions.checkNotNullValue(second, "");
            String third = normalized.substring(10, 21);
            Preconditions.checkNotNullValue(third, "");
            String fourth = normalized.substring(21, 23);
            Preconditions.checkNotNullValue(fourth, "");
            // Splits 5, 5, 11 and 2 characters, so a 23-character value becomes 26 characters with
            // three spaces.
            result = first + " " + second + " " + third + " " + fourth;
        } else {
            result = null;
        }

        if (result == null) {
            return input;
        }
        return result;
    }
}
