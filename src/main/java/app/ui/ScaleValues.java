/*
 * Two static five-entry tables, one of integers and one of floats. The getters return the arrays
 * themselves, so a write through either one affects every caller.
 */
package app.ui;

public final class ScaleValues {
    private static final Integer[] integerValues = {51, 122, 255, 122, 51};
    private static final Float[] floatValues = {Float.valueOf(-2.0f), Float.valueOf(-1.0f), Float.valueOf(0.0f), Float.valueOf(1.0f), Float.valueOf(2.0f)};

    public static final Integer[] getIntegerValues() {
        return integerValues;
    }

    public static final Float[] getFloatValues() {
        return floatValues;
    }
}
