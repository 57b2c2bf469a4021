/*
 * Runs HTTP file downloads on background threads, each stored in a static table under an int key
 * that callers use to cancel or release it. startWith builds a downloader, gives it the next key,
 * stores it and starts its thread at once, so the caller must keep the returned key. The thread
 * sends one request, streams the body into the target file and reports each stage to the listener,
 * recording the outcome in state and error. cancel interrupts that thread, which the copy loop
 * checks before each read; release cancels and then drops the table entry.
 */
package app.ui;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloader {
    /**
     * Live downloads by key; entries are added under the class lock in startWith and removed only
     * by release.
     */
    private static final SparseArray<FileDownloader> downloaders = new SparseArray<>();
    private static int nextKey = 0;
    private String acceptHeader;
    private final HttpClient client;
    /**
     * Size from the content-length header, or -1 when the header is absent or not an int.
     */
    private int contentLength = -1;
    private int downloadedBytes = 0;
    private Throwable error = null;
    private DownloadListener listener;
    /**
     * Written only inside download(); it starts as NOT_STARTED and the worker moves it to ERROR,
     * INTERRUPTED or FINISHED.
     */
    private DownloadState state = DownloadState.NOT_STARTED;
    private File target;
    private String url;
    /**
     * Thread running download(); cancel interrupts it.
     */
    private Thread worker;
    private String spidVersion;

    enum DownloadState {
        NOT_STARTED,
        STARTED,
        ERROR,
        INTERRUPTED,
        FINISHED
    }

    protected FileDownloader(String url, File target, HttpClient httpClient, String spidVersion, String acceptHeader, DownloadListener downloadListener) {
        this.url = url;
        this.acceptHeader = acceptHeader;
        this.target = target;
        this.client = httpClient;
        this.spidVersion = spidVersion;
        this.listener = downloadListener;
    }

    /**
     * Same as startWith but with a client built from the shared HTTP configuration; the class lock
     * is re-entered by the same thread inside startWith.
     */
    public static int start2(String url, File target, String spidVersion, String acceptHeader, DownloadListener downloadListener) {
        int startWith;
        synchronized (FileDownloader.class) {
            startWith = startWith(url, target, Bundles.getHttpConfig().buildRequest(), spidVersion, acceptHeader, downloadListener);
        }
        return startWith;
    }

    public static int startWith(String url, File target, HttpClient httpClient, String spidVersion, String acceptHeader, DownloadListener downloadListener) {
        int min;
        synchronized (FileDownloader.class) {
            FileDownloader fileDownloader = new FileDownloader(url, target, httpClient, spidVersion, acceptHeader, downloadListener);
            // From a fresh start the first key is 1, so 0 is never issued; after
            // Integer.MAX_VALUE, nextKey + 1 wraps to Integer.MIN_VALUE and Math.max restarts the
            // keys at 1.
            min = Math.max(1, nextKey + 1);
            nextKey = min;
            downloaders.put(min, fileDownloader);
            AnimUtils.logVerbose("[SpidFileDownloader] newDownload for key: " + min);
            // The thread starts before the key is returned, so listener calls can arrive before
            // the caller has stored the key.
            fileDownloader.startThread();
        }
        return min;
    }

    /**
     * Returns null for a key that was never issued or has been released.
     */
    private static FileDownloader find(int key) {
        return downloaders.get(key);
    }

    public static void release(int key) {
        AnimUtils.logVerbose("[SpidFileDownloader] freeDownloader for key: ".concat(String.valueOf(key)));
        SparseArray<FileDownloader> registry = downloaders;
        // Unknown or already released keys are ignored, so calling release twice does nothing the
        // second time.
        if (registry.get(key) == null) {
            return;
        }
        // The worker is interrupted before its entry is removed; the thread itself keeps running
        // until its loop sees the interrupt.
        cancel(key);
        registry.delete(key);
    }

    private void startThread() {
        // startWith calls this right after construction, so this check only fails on a second call
        // on the same instance.
        if (this.state != DownloadState.NOT_STARTED) {
            throw new IllegalStateException("Download is already started");
        }
        final FileDownloader fileDownloader = this;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fileDownloader.download();
            }
        });
        this.worker = thread;
        thread.start();
    }

    /**
     * Only sets the worker's interrupt flag; unknown keys are ignored.
     */
    public static void cancel(int key) {
        AnimUtils.logVerbose("[SpidFileDownloader] cancel for key: " + key);
        FileDownloader find = find(key);
        if (find != null) {
            find.worker.interrupt();
        }
    }

    /**
     * Each exit path reports to the listener, and the finally block closes both streams and
     * cancels the call however the method exits.
     */
    private void download() {
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpCall httpCall = null;
        try {
            HttpRequest.HttpRequestBuilder requestBuilder;
            // The versioned headers from buildHeaders are added only when a spid version was
            // supplied.
            if (this.spidVersion != null) {
                requestBuilder = new HttpRequest.HttpRequestBuilder().url(this.url).headers(buildHeaders());
            } else {
                requestBuilder = new HttpRequest.HttpRequestBuilder().url(this.url);
            }
            // A null or empty Accept value leaves the header out.
            if (!TextUtils.isEmpty(this.acceptHeader)) {
                requestBuilder.header("Accept", this.acceptHeader);
            }
            httpCall = this.client.execute(requestBuilder.build());
            HttpResponse response = httpCall.getResponse();
            // An unsuccessful response is reported as an IOException before the target file is
            // opened.
            if (!response.isSuccessful()) {
                AnimUtils.logWarning("[SpidFileDownloader] Connection error: " + response);
                this.state = DownloadState.ERROR;
                IOException iOException = new IOException("http response code is not 200: " + response);
                this.error = iOException;
                DownloadListener downloadListener = this.listener;
                if (downloadListener != null) {
                    downloadListener.onError(iOException);
                }
                return;
            }
            this.state = DownloadState.STARTED;
            try {
                // A missing or non-numeric header makes Integer.valueOf throw, which the catch
                // turns into -1; the listener still gets onSizeKnown with that -1.
                this.contentLength = Integer.valueOf(response.getHeader("content-length")).intValue();
                AnimUtils.logDebug("[SpidFileDownloader] Filesize given by server: " + this.contentLength);
            } catch (Exception unused) {
                AnimUtils.logDebug("[SpidFileDownloader] Unable to retrieve filesize from server");
                this.contentLength = -1;
            }
            DownloadListener downloadListener2 = this.listener;
            if (downloadListener2 != null) {
                downloadListener2.onSizeKnown(this.contentLength);
            }
            // Opening the FileOutputStream truncates any existing file at the target path.
            bufferedInputStream = new BufferedInputStream(response.getBody().byteStream());
            fileOutputStream = new FileOutputStream(this.target);
            this.downloadedBytes = 0;
            byte[] buffer = new byte[1024];
            int read = 0;
            int reportedProgress = 0;
            // Thread.interrupted() also clears the flag, so the interrupt is consumed here;
            // leaving the loop this way keeps read at its last value, which the code after the
            // loop uses to tell an interrupt from end of stream.
            while (!Thread.interrupted()) {
                read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                this.downloadedBytes += read;
                fileOutputStream.write(buffer, 0, read);
                DownloadListener downloadListener3 = this.listener;
                if (downloadListener3 != null) {
                    // Progress is scaled to steps of 0 to 50 and reported only when the step
                    // rises: with total 100000, the first 1024 bytes give 51200 / 100000 = 0, no
                    // call; at 2048 bytes the step is 1, so one call. With a total of -1 the
                    // quotient is negative and no progress is ever reported. The long cast keeps
                    // downloaded * 50 from overflowing int.
                    int downloaded = this.downloadedBytes;
                    int total = this.contentLength;
                    // progress is reported in steps of 2 %
                    if (reportedProgress < ((long) downloaded * 50) / total) {
                        downloadListener3.onProgress((long) downloaded, (long) total);
                        reportedProgress = (int) (((long) this.downloadedBytes * 50) / this.contentLength);
                    }
                }
            }
            // read is -1 only when the stream ended; any other value means the loop stopped on an
            // interrupt, including 0 when it was interrupted before the first read.
            if (read != -1) {
                AnimUtils.logVerbose("[SpidFileDownloader] Download interrupted");
                this.state = DownloadState.INTERRUPTED;
                httpCall.cancel();
                DownloadListener downloadListener4 = this.listener;
                if (downloadListener4 != null) {
                    downloadListener4.onInterrupted();
                }
            } else {
                AnimUtils.logVerbose("[SpidFileDownloader] Download complete");
                this.state = DownloadState.FINISHED;
                DownloadListener downloadListener5 = this.listener;
                if (downloadListener5 != null) {
                    downloadListener5.onComplete(this.target);
                }
            }
        } catch (Exception e) {
            // Any exception inside the try, including one thrown by a listener callback, ends as
            // ERROR with onError.
            AnimUtils.logWarning("[SpidFileDownloader] Exception occured: " + e.getMessage());
            this.error = e;
            this.state = DownloadState.ERROR;
            DownloadListener downloadListener6 = this.listener;
            if (downloadListener6 != null) {
                downloadListener6.onError(e);
            }
        } finally {
            // Close failures are swallowed so that the next close and the cancel still run.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException unused2) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused3) {
                }
            }
            if (httpCall != null) {
                httpCall.cancel();
            }
        }
    }

    /**
     * Headers for versioned downloads: the app version code, a fixed media value, the spid version
     * and a ws version of 1.
     */
    private Headers2 buildHeaders() {
        return new Yf.auX().AUx("appVersion", String.valueOf(AnimUtils.FloatUpdateListener.getVersionCode(AppContext.getContext()))).AUx("_media", "AN").AUx("spid_version", this.spidVersion).AUx("wsVersion", "1").aux();
    }
}
