package app.ui;

/**
 * Told when an image has been put in its view (or could not be loaded). By default a loaded image
 * counts as attached to its view and a failure as detached.
 */
public interface ViewAttachCallback {
    default void onSuccess() {
        onAttachedToWindow();
    }

    default void onError() {
        onDetachedFromWindow();
    }

    default void onAttachedToWindow() {
    }

    default void onDetachedFromWindow() {
    }
}
