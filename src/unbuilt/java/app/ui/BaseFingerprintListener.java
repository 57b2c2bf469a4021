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
}
