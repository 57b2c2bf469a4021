package app.ui;

/**
 * Null and equality checks used by the Java code; a failed check throws a NullPointerException
 * naming what was null.
 */
public final class Preconditions {

    private Preconditions() {}

    /** Checks a non-null parameter. */
    public static void checkNotNull(Object value, String name) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    /** Checks a non-null value. */
    public static void checkNotNull(Object value) {
        if (value == null) throw new NullPointerException();
    }

    /** Same check as {@link #checkNotNull}. */
    public static void checkNotNullParameter(Object value, String name) {
        checkNotNull(value, name);
    }

    /** Same check as {@link #checkNotNull}. */
    public static void checkParameterNotNull(Object value, String name) {
        checkNotNull(value, name);
    }

    /** Checks that a value the code relies on (a field or a result) is not null. */
    public static void checkNotNullValue(Object value, String name) {
        if (value == null) throw new NullPointerException("Value must not be null: " + name);
    }

    /** Checks that a value returned by a platform call is not null. */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) throw new NullPointerException(expression + " must not be null");
    }

    /** Same check as {@link #checkNotNullValue}. */
    public static void requireNonNull(Object value, String name) {
        checkNotNullValue(value, name);
    }

    /** Null-safe equality. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Same as {@link #areEqual}. */
    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }
}
