/*
 * Deletes the entries directly inside two subfolders of the app's internal files directory. The
 * subfolders themselves are kept, and the result of each delete is ignored.
 */
package app.ui;

import android.content.Context;

import java.io.File;

public final class CacheCleaner {
    private static final String[] cacheDirs = {"pdfs/", "/scans/"};

    public static void clearCachedFiles(Context context) {
        for (String str : cacheDirs) {
            File[] files = new File(context.getFilesDir(), str).listFiles();
            // listFiles returns null when the folder is missing or is not a directory, so such
            // folders are skipped.
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
