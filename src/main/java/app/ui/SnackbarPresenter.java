package app.ui;

import com.google.android.material.snackbar.Snackbar;

/**
 * Subclass of {@link ErrorHandler2} that shows a Snackbar for each error result.
 * The last shown Snackbar is kept in {@link #currentSnackbar} and dismissed
 * when a {@link AuthResult} arrives in {@link #onEvent(AuthResult)}.
 * <p>
 * Subclasses must implement {@link #createSnackbar(AuthError)} in order
 * to provide the Snackbar instance to show.
 */
public abstract class SnackbarPresenter extends ErrorHandler2 {

    private Snackbar currentSnackbar;

    public abstract Snackbar createSnackbar(AuthError errorResult);

    /**
     * A new error replaces the tracked Snackbar without dismissing the previous one. A null from
     * createSnackbar clears the reference.
     */
    @Override
    public void onErrorEvent(AuthError errorResult) {
        Preconditions.checkNotNull(errorResult, "");
        Snackbar snackbar = createSnackbar(errorResult);
        if (snackbar != null) {
            snackbar.show();
        } else {
            snackbar = null;
        }
        currentSnackbar = snackbar;
    }

    /**
     * Dismisses only the most recent Snackbar, and the reference is kept after dismissal.
     */
    @Override
    public void onEvent(AuthResult o) {
        Preconditions.checkNotNull(o, "");
        Snackbar snackbar = currentSnackbar;

        if (snackbar != null) {
            snackbar.dismiss();
        }

    }
}
