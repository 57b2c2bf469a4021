/*
 * Wraps an optional string value. Equality, hash and text form are computed by static helpers that
 * take the raw string, and the instance methods delegate to them. Further static parsers turn
 * strings into a ratio or into enum constants by name.
 */
package app.ui;

public final class SpidFormatValue {
    private String value;

    public SpidFormatValue() {
    }

    public SpidFormatValue(String value) {
        this.value = value;
    }

    /**
     * Delegates entirely to FormatSpec.ImageRatio's parseRatio.
     */
    public static final Float parseFloat(String str) {
        return FormatSpec.ImageRatio.Companion.parseRatio(str);
    }

    /**
     * Scans the enum constants in declaration order and compares each name() with str through
     * StringUtils.equalsIgnoreCase. The first match is returned, and no match yields null.
     */
    public static final FormatSpec.ListMarker parseUnit(String str) {
        FormatSpec.ListMarker listMarker;
        FormatSpec.ListMarker[] values = FormatSpec.ListMarker.values();
        int length = values.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                listMarker = null;
                break;
            }
            listMarker = values[i];
            if (StringUtils.equalsIgnoreCase(listMarker.name(), str, true)) {
                break;
            }
            i++;
        }
        return listMarker;
    }

    /**
     * Same scan as parseUnit, over the Amount2.AmountFormat constants.
     */
    public static final Amount2.AmountFormat parseCostType(String str) {
        Amount2.AmountFormat amountFormat;
        Amount2.AmountFormat[] values = Amount2.AmountFormat.values();
        int length = values.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                amountFormat = null;
                break;
            }
            amountFormat = values[i];
            if (StringUtils.equalsIgnoreCase(amountFormat.name(), str, true)) {
                break;
            }
            i++;
        }
        return amountFormat;
    }

    /**
     * Same scan as parseUnit, over the FormatSpec.SignMode constants.
     */
    public static final FormatSpec.SignMode parseFormat(String str) {
        FormatSpec.SignMode signMode;
        FormatSpec.SignMode[] values = FormatSpec.SignMode.values();
        int length = values.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                signMode = null;
                break;
            }
            signMode = values[i];
            if (StringUtils.equalsIgnoreCase(signMode.name(), str, true)) {
                break;
            }
            i++;
        }
        return signMode;
    }

    public static int hashCodeOf(String str) {
        // A null value hashes to 0.
        return str == null ? 0 : str.hashCode();
    }

    /**
     * True only for another SpidFormatValue whose value matches through Preconditions.areEqual;
     * any other type, and null, give false.
     */
    public static boolean equalsOf(String str, Object obj) {
        if (!(obj instanceof SpidFormatValue)) {
            return false;
        }
        if (!Preconditions.areEqual((Object) str, (Object) ((SpidFormatValue) obj).getValue())) {
            return false;
        }
        return true;
    }

    /**
     * Example: a value of abc gives SpidFormatValue(value=abc), and a null value prints as
     * value=null.
     */
    public static String toStringOf(String str) {
        return "SpidFormatValue(value=" + str + ")";
    }

    @Override
    public boolean equals(Object obj) {
        // equals and hashCode both depend only on value, so equal objects always share a hash.
        return equalsOf(this.value, obj);
    }

    @Override
    public int hashCode() {
        return hashCodeOf(this.value);
    }

    @Override
    public String toString() {
        return toStringOf(this.value);
    }

    public final String getValue() {
        return this.value;
    }
}
