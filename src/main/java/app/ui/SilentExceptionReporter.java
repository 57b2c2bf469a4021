/*
 * Sends handled exceptions through ACRA's ErrorReporter, attaching custom data for level,
 * description and return code. Every public entry point ends in `reportInternal`. It waits up to
 * 2000 ms for a fair lock, sets the custom data, calls handleSilentException, then removes every
 * LogKey entry so the values do not carry into later reports. `reportOnce` adds an LRU cache of
 * 100 composite keys on top of `reportSilentException`.
 */
package app.ui;

import android.util.LruCache;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.acra.ErrorReporter;


/**
 * Silent Exception Reporter
 */

public final class SilentExceptionReporter {

    /**
     * Fair ordering serves waiting threads in arrival order. The lock keeps concurrent reports
     * from mixing their custom data on the shared ErrorReporter.
     */
    private static final ReentrantLock lock;
    private static final LruCache<String, String> cache;

    static {
        lock = new ReentrantLock(true);
        // Holds at most 100 keys; older ones are evicted, after which the same combination can be
        // reported again.
        cache = new LruCache(100);
    }

    // Bit 4 of the mask leaves the description out.
    public static void reportSilentException(ErrorReporter errorReporter, Throwable exception, LogLevel logLevel, String description, int mask, Object object) {
        // A mask of 4 or 5 drops the description, while a mask of 2 keeps it; the object argument
        // is ignored.
        SilentExceptionReporter.reportSilentException(errorReporter, exception, logLevel, ((mask & 4) != 0 ? null : description));
    }

    public static final void reportSilentException(ErrorReporter errorReporter, Throwable exception, LogLevel logLevel, String description) {
        NullChecks.checkNotNull(errorReporter, "");
        NullChecks.checkNotNull(exception, "");
        NullChecks.checkNotNull(logLevel, "");
        // Without a caller-supplied return code, DefaultResultProvider.DEFAULT is reported.
        reportInternal(errorReporter, exception, logLevel, description, DefaultResultProvider.DEFAULT);
    }

    public static final void reportWithReturnCode(ErrorReporter errorReporter, Throwable exception, String description, ReturnCodeProvider returnCode) {
        NullChecks.checkNotNull(errorReporter, "");
        NullChecks.checkNotNull(exception, "");
        NullChecks.checkNotNull(returnCode, "");
        // The level comes from the return code itself rather than a separate argument.
        reportInternal(errorReporter, exception, returnCode.returnCode().getLevel(), description, returnCode);
    }

    private static final void reportInternal(ErrorReporter errorReporter, Throwable exception, LogLevel logLevel, String description, ReturnCodeProvider returnCode) {
        // Logged before taking the lock, so the exception is logged even if the report is later
        // skipped.
        AnimUtils.logError(exception);

        try {
            // An interruption while waiting is thrown here and ends in the outer catch, skipping
            // the report.
            if (!lock.tryLock(2000L, TimeUnit.MILLISECONDS)) {
                AnimUtils.logWarning("handleSilentException call ignored because the lock is still not available after 2000ms");
                return;
            }

            try {
                if (logLevel != null) {
                    String nonNullLevelString = logLevel.getLevelString();
                    if (nonNullLevelString != null) {
                        errorReporter.putCustomData(LogKey.LEVEL.getKey(), nonNullLevelString);
                    }
                }

                if (description != null && description.length() > 0) {
                    // Wraps the text in markers, so "timeout" is stored as "-_timeout_-".
                    errorReporter.putCustomData(LogKey.DESCRIPTION.getKey(), "-_" + description + "_-");
                }

                errorReporter.putCustomData(LogKey.RETURN_CODE.getKey(), "-_" + AccountRepository.formatReturnCode(returnCode) + "_-");
                errorReporter.handleSilentException(exception);
                // Removes every LogKey, including ones not set in this call, so no earlier value
                // can carry over.
                LogKey[] logKeys = LogKey.values();

                for (LogKey logKey : logKeys) {
                    errorReporter.removeCustomData(logKey.getKey());
                }
            } finally {
                // Runs even if handleSilentException throws, so the lock is always released.
                lock.unlock();
            }
        } catch (Exception e) {
            // Reporting errors are only logged, never passed to the caller.
            AnimUtils.logError(e);
        }
    }

    // Reports each combination of exception, level and description only once while it stays in the cache.
    public static final void reportOnce(ErrorReporter errorReporter, Throwable exception, LogLevel logLevel, String description) {
        NullChecks.checkNotNull(errorReporter, "");
        NullChecks.checkNotNull(exception, "");
        NullChecks.checkNotNull(logLevel, "");
        NullChecks.checkNotNull(description, "");
        String levelStr = logLevel.getLevelString();
        // The key uses the exception's toString, so two exceptions of the same class and message
        // with the same level and description count as one.
        String compositeKey = "" + exception + levelStr + description;
        synchronized (cache) {
            // The check and the put sit in one synchronized block, so two threads cannot both
            // report the same new key.
            if (!cache.snapshot().containsKey(compositeKey)) {
                reportSilentException(errorReporter, exception, logLevel, description);
                // The key is cached once the call returns, whether or not the lock was obtained.
                cache.put(compositeKey, compositeKey);
            }
        }
    }

}
