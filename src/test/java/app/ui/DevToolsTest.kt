package app.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** The developer tools: the custom SPID URL screen and the e-mail report. */
@RunWith(RobolectricTestRunner::class)
class DevToolsTest {

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing happened within 5 s")
    }

    /** The developer action opens the URL screen; a typed native link is handled right away (tel: dials). */
    @Test
    fun customSpidUrlScreenOpensTypedLink() {
        val intent = CustomSpidUrlActivity.createCustomSpidAction().intent
        val activity = Robolectric.buildActivity(CustomSpidUrlActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.re_nav_custom_spid_url), activity.title)
        val fragment = activity.getCurrentFragment() as SpidUrlFragment
        assertTrue(fragment.isResumed)
        views(fragment.requireView()).filterIsInstance<EditText>().single().setText(" tel:0612345678 ")
        views(fragment.requireView()).filterIsInstance<Button>().single().performClick()
        val dial = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0612345678", dial.dataString)
    }

    /** Off Wi-Fi on an unrooted phone the report goes through the share chooser; with no chooser it is unavailable. */
    @Test
    fun reportGoesThroughChooserWhenSmtpIsNotChosen() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val cellular = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, cellular)
        val activity = Robolectric.buildActivity(CustomSpidUrlActivity::class.java).setup().get()
        val log = File(app.filesDir, "files/app.log").apply { parentFile!!.mkdirs(); writeText("log") }
        val heard = mutableListOf<Any>()
        val listener = object : DevReportSender.Listener {
            override fun onSent(method: DevReportSender.SendMethod) { heard += method }
            override fun onUnavailable() { heard += "unavailable" }
        }
        val send = {
            DevReportSender.sendReport(listener, "dev@example.org", "Report", "It froze", listOf(log))
            await { heard.removeFirstOrNull() }
        }

        assertEquals(DevReportSender.SendMethod.INTENT, send())
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1532, started.requestCode)
        val mail = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("dev@example.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("<p>It froze</p>"))
        assertEquals(listOf(Uri.parse("content://${app.packageName}/files/app.log")), mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))

        shadowOf(app).checkActivities(true)
        assertEquals("unavailable", send())
    }
}
