/*
 * Implements ConsentState.LogSink: info and warnOnce write Android warnings under the tag LOTTIE,
 * while debug, trace and logSilently write nothing. A static set shared by every instance
 * remembers each message written, so each distinct text appears at most once per process.
 */
package app.ui;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Logger that prints a warning with the same message only once.
 */
public final class OnceLogger implements ConsentState.LogSink {

    private static final Set<String> loggedMessages = new HashSet<>();

    @Override
    public void debug(String message) {
        logSilently(message, null);
    }

    @Override
    public void info(String message) {
        warnOnce(message, null);
    }

    @Override
    public void trace(String message, Throwable throwable) {
        // No-op.
    }

    @Override
    public void warnOnce(String message, Throwable throwable) {
        // Duplicates are matched on message text alone, so the same text with a different
        // throwable is still suppressed.
        if (loggedMessages.contains(message)) {
            return;
        }

        Log.w("LOTTIE", message, throwable);
        loggedMessages.add(message);
    }

    public void logSilently(String message, Throwable throwable) {
    }
}
