/*
 * Holds one shared Kotlin Regex, ".*", which is compiled once when the class loads.
 */
package app.ui;

public final class AnyPatternHolder {
    private static final kotlin.text.Regex anyPattern = new kotlin.text.Regex(".*");

    public static final kotlin.text.Regex getAnyPattern() {
        return anyPattern;
    }
}
