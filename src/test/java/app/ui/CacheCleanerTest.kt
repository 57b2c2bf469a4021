/*
 * Checks under Robolectric that clearCachedFiles deletes the files in the pdfs and scans folders
 * of filesDir. It also checks that a file elsewhere in filesDir is left in place.
 */
package app.ui

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The start step that clears the cached PDFs and scans, and only those. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheCleanerTest {

    @Test
    fun clearsCachedPdfsAndScansOnly() {
        val context = RuntimeEnvironment.getApplication()
        val files = context.filesDir
        val cached = listOf(File(files, "pdfs/statement.pdf"), File(files, "scans/id.jpg"))
        // This kept file is also a PDF, which shows that deletion goes by folder and not by file
        // type.
        val kept = File(files, "files/contract.pdf")
        (cached + kept).forEach { it.parentFile!!.mkdirs(); it.writeText("x") }

        CacheCleaner.clearCachedFiles(context)

        cached.forEach { assertTrue("$it still there", !it.exists()) }
        assertTrue(kept.exists())
    }
}
