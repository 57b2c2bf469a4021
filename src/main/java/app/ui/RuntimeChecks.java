package app.ui;

/**
 * Null and equality checks used by the Java code; a failed check throws a NullPointerException
 * naming what was null.
 */
public final class RuntimeChecks {

    private RuntimeChecks() {}

    /** Checks a non-null parameter. */
    public static void requireNonNull(Object value, String name) {
        Preconditions.checkNotNull(value, name);
    }

    /** Checks that a value the code relies on is not null. */
    public static void requireValueNonNull(Object value, String name) {
        Preconditions.checkNotNullValue(value, name);
    }

    /** Null-safe equality. */
    public static boolean equal(Object first, Object second) {
        return Preconditions.areEqual(first, second);
    }
}
