/*
 * Holds a fixed, ordered array of four CacheLookup singletons. getHandlers returns that same array
 * on every call, so a change made by one caller is seen by all.
 */
package app.ui;

public final class ScreenRegistry {
    private static final CacheLookup[] handlers = {DefaultCache.INSTANCE, PatternValidator.INSTANCE, LargeCache.INSTANCE, SmallCache.INSTANCE};
    private static final PatternValidator[] singleHandler = {PatternValidator.INSTANCE};

    public static final CacheLookup[] getHandlers() {
        return handlers;
    }
}
