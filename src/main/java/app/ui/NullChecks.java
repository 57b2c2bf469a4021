package app.ui;

/**
 * Null checks used by the Java code; a failed check throws a NullPointerException naming what was
 * null.
 */
public final class NullChecks {

    private NullChecks() {}

    /** Checks a non-null parameter. */
    public static void checkNotNull(Object value, String name) {
        Preconditions.checkNotNull(value, name);
    }

    /** Checks that a value the code relies on is not null. */
    public static void checkNotNullValue(Object value, String name) {
        Preconditions.checkNotNullValue(value, name);
    }
}
