/*
 * The contract each formatter here implements: take a value plus optional string arguments and
 * return text.
 */
package app.ui;

public interface ValueFormatter2 {
    String format2(Object value, String... args);
}
