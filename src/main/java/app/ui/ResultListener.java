/*
 * Callback receiving a result string and whether it is local.
 */
package app.ui;

public interface ResultListener {

    void onResult(final String result, final boolean local);

}
