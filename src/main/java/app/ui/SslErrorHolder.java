/*
 * Wraps the SslError passed at construction in a private final field.
 */
package app.ui;

import android.net.http.SslError;

public final class SslErrorHolder {

    private final SslError sslError;

    public SslErrorHolder(final SslError error) {
        sslError = error;
    }

}
