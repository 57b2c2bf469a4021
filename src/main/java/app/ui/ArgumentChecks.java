package app.ui;

/**
 * Argument checks of the request constructors.
 */
public final class ArgumentChecks {

    private ArgumentChecks() {}

    /**
     * Throws a NullPointerException naming the parameter when {@code value} is null.
     */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
