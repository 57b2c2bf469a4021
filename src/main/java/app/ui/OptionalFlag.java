/*
 * Holds one Boolean, possibly null, exactly as given.
 */
package app.ui;

public final class OptionalFlag {
    private final Boolean value;

    public OptionalFlag(Boolean value) {
        this.value = value;
    }

    public final Boolean getValue() {
        return value;
    }
}
