package app.ui

import java.io.File

/** Plain file helpers. */
object FileUtils {
    /** Deletes [file] when it exists; returns whether it is gone. */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file == null || !file.exists() || file.delete()
}
