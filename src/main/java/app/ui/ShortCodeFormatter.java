/*
 * Variant of CodeFormatter that only changes the fallback format2 uses for prefixes other than BE,
 * DE, ES and MA.
 */
package app.ui;

public final class ShortCodeFormatter extends CodeFormatter {

    @Override
    public String formatGroupedFields(String input) {
        Preconditions.checkNotNull(input, "");
        String result;

        String normalized = StringNormalizer.normalize(input);
        if ((normalized.length() >= 21 ? 1 : 0) == 0) {
            normalized = null;
        }

        if (normalized != null) {
            // Needs 21 normalized characters; the first ten are dropped and characters 10 to 18
            // and 19 to 20 are kept, giving nine characters, a space and two.
            String first = normalized.substring(10, 19);
            Preconditions.checkNotNullValue(first, "");
            String second = normalized.substring(19, 21);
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
}
