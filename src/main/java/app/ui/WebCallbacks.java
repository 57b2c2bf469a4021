package app.ui;

/**
 * Told by a {@link SessionDialog} once it has closed, after signing the web pages in to the
 * app's session.
 */
public interface WebCallbacks {
    void onReset();
}
