/*
 * Callbacks a download reports through on its worker thread: size, progress, completion, failure
 * or interruption.
 */
package app.ui;

import java.io.File;

public interface DownloadListener {
    void onSizeKnown(int size);

    void onProgress(long downloaded, long total);

    void onComplete(File file);

    void onError(Throwable error);

    void onInterrupted();
}
