package app.ui;

import android.content.Context;

import com.ei.utils.fingerprint.EiFingerprintListener;

/**
 * Gives no-op defaults for onMessage and onStart. Subclasses must still implement onException.
 */
public abstract class BaseFingerprintListener extends EiFingerprintListener {

    public BaseFingerprintListener(final ResultListener listener, final Context context) {
        super(listener, context);
        Preconditions.checkNotNull(context, "");
    }

    public void onMessage(final String message) {}

    public void onStart() {}

    public abstract void onException(final Exception error);

    /** A key or keystore problem: reported like a fingerprint error. */
    public void onError(final Exception error) {
        reportError(error);
    }

    /** The operation cannot go on. */
    public void onFailure(final Exception error) {
        onException(error);
    }
}
