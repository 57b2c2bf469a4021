/*
 * Bridges the platform FingerprintManager authentication callbacks to an EiFingerprintListener:
 * each callback logs a warning and then forwards to the listener. Errors reach onError with their
 * code and text, and help messages reach onHelpMessage.
 */
package app.ui;

import android.hardware.fingerprint.FingerprintManager;

import com.ei.utils.fingerprint.EiFingerprintListener;

public class FingerprintCallbackAdapter extends FingerprintManager
                                        .AuthenticationCallback {

    private final EiFingerprintListener listener;

    public FingerprintCallbackAdapter(final EiFingerprintListener listener) {
        super();
        Preconditions.checkNotNull(listener, "");
        this.listener = listener;
    }

    public void onAuthenticationError(final int errCode,
                                      final CharSequence errString) {
        Preconditions.checkNotNull(errString, "");
        Logger2.logWarning("fingerprint authentication error : code " + errCode +
                            "\n" + errString);
        listener.onError(errCode, errString);
    }

    public void onAuthenticationHelp(final int helpMsgId,
                                     final CharSequence helpString) {
        Preconditions.checkNotNull(helpString, "");
        Logger2.logWarning("fingerprint authentication help : code " + helpMsgId +
                           "\n" + helpString);
        listener.onHelpMessage(helpMsgId, helpString);
    }

    /**
     * A failed match, such as an unrecognised finger, carries no code or text, so it is logged and
     * reported through the listener's argumentless onHelp.
     */
    public void onAuthenticationFailed() {
        Logger2.logWarning("fingerprint authentication failed");
        listener.onHelp();
    }

}
