package app.ui;

/**
 * One shared ".*" pattern, built once at class load and reused.
 */
public final class AnyPatternHolder {
    private static final TextPattern anyPattern = new TextPattern(".*");

    public static final TextPattern getAnyPattern() {
        return anyPattern;
    }
}
