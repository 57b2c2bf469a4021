/*
 * Single-method contract for objects that supply a ReturnCode on demand.
 */
package app.ui;

public interface ResultProvider {
    ReturnCode provideResult();
}
