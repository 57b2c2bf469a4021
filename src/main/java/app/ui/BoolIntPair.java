/*
 * Immutable pair of a boolean flag and an int count. Both are set once by the constructor and read
 * through the two getters.
 */
package app.ui;

public final class BoolIntPair {
    private final boolean enabled;
    private final int count;

    public BoolIntPair(boolean enabled, int count) {
        this.enabled = enabled;
        this.count = count;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getCount() {
        return count;
    }
}
