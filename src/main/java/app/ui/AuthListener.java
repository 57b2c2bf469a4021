package app.ui;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Listener of a fingerprint registration: receives the password encrypted by the fingerprint key,
 * stores it and reports the outcome to its {@link ResultListener}.
 */
public abstract class AuthListener extends BaseFingerprintListener {

    private final ResultListener resultListener;

    public AuthListener(ResultListener resultListener, Context context) {
        super(resultListener, context);
        this.resultListener = resultListener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    /** Title of the screen running the registration; also the message reported on errors. */
    public abstract int getTitleResId();

    /** Reports the success text to the result listener. */
    public abstract void displayStatusText();

    @Override
    protected int getMessageResId() {
        return getTitleResId();
    }

    /** The password was encrypted with the fingerprint key: it is saved for {@code userId}. */
    public void onEncrypted(String userId, byte[] encrypted, byte[] iv) {
        FingerprintPasswords.Companion.storeEncryptedPassword(userId, encrypted, iv);
        onAuthenticated(userId, encrypted, iv);
    }

    public void onAuthenticated(String userId, byte[] encrypted, byte[] iv) {
        displayStatusText();
    }

    /** The fingerprint was registered. */
    public void onSuccess() {
        displayStatusText();
    }

    /** The registration cannot go on: the error is reported and the screen cleaned up. */
    @Override
    public void onFailure(Exception e) {
        super.onFailure(e);
        onCleanup();
    }

    @Override
    public void onException(Exception error) {
        reportError(error);
    }

    /** Called once the registration ended without success; subclasses release their screen. */
    public void onCleanup() {
        AnimUtils.logInfo("Fingerprint registration cleaned up");
    }

    @Override
    public void onUserCancel() {
        onCleanup();
    }

    @Override
    public void onHelp() {
        openBiometricSettings();
    }

    /** Opens the system security settings, where fingerprints are managed. */
    public void openBiometricSettings() {
        getContext().startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
