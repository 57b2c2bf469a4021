package app.ui

import android.app.Activity
import bankserver.BankServer
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.e_i.bad.controls.activities.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: `mvn -o test -Dtest=AppStart`. Starts the app as the manifest
 * declares it (MainApplication, then the launcher StartActivity) against the replacement server
 * (stubs/server, on 127.0.0.1:8089 where hp_base points), waits for the startup request
 * to answer, follows the screen it routes to, prints what that screen shows and saves a
 * screenshot to target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // Robolectric has no AndroidKeyStore: the in-memory stand-in lets the code's own keystore calls run.
        MemoryKeyStore.install()
        val server = BankServer()
        server.usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        server.start(BankServer.DEFAULT_PORT)
        try {
            run()
        } finally {
            server.stop()
        }
    }

    private fun run() {
        var activity: Activity = Robolectric.buildActivity(StartActivity::class.java).setup().visible().get()
        repeat(MAX_SCREENS) {
            waitForAnswer(activity)
            val next = shadowOf(activity).peekNextStartedActivity() ?: return@repeat
            if (!activity.isFinishing) return@repeat
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(type, next).setup().visible().get()
        }
        waitForAnswer(activity)
        println("Screen: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  $it") }
        screenshot(activity.window.decorView, File("target/app-start.png"))
    }

    private fun waitForAnswer(activity: Activity) {
        val end = System.currentTimeMillis() + WAIT_MILLIS
        while (System.currentTimeMillis() < end && !activity.isFinishing) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(
            "${view.javaClass.simpleName}: ${view.text.ifEmpty { view.hint ?: "" }}".takeIf { view.text.isNotEmpty() || !view.hint.isNullOrEmpty() }
        )
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private companion object {
        const val MAX_SCREENS = 4
        const val WAIT_MILLIS = 8000L
    }
}
