/*
 * Tests two developer tools. First, CustomSpidUrlActivity is opened from the developer action's
 * intent; a link typed with spaces around it is submitted and must turn into a dial intent.
 * Second, on a cellular-only connection, DevReportSender must send a report with a log attachment
 * through a started chooser, and report unavailable once activities must resolve. awaitValue polls
 * until it gets a value.
 */
package app.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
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

    /** The developer action opens the URL screen; a typed native link is handled right away (tel: dials). */
    @Test
    fun customSpidUrlScreenOpensTypedLink() {
        val intent = CustomSpidUrlActivity.createCustomSpidAction().intent
        val activity = Robolectric.buildActivity(CustomSpidUrlActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.re_nav_custom_spid_url), activity.title)
        val fragment = activity.getCurrentFragment() as SpidUrlFragment
        assertTrue(fragment.isResumed)
        // The surrounding spaces are removed before the link is handled, as the expected data
        // string shows.
        type(views(fragment.requireView()).filterIsInstance<EditText>().single(), " tel:0612345678 ")
        views(fragment.requireView()).filterIsInstance<Button>().single().performClick()
        val dial = awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0612345678", dial.dataString)
    }

    /** Off Wi-Fi on an unrooted phone the report goes through the share chooser; with no chooser it is unavailable. */
    @Test
    fun reportGoesThroughChooserWhenSmtpIsNotChosen() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // The active network gets cellular transport only, so it is not on Wi-Fi.
        val cellular = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, cellular)
        // The chooser is then looked for among this activity's starts for a result.
        val activity = Robolectric.buildActivity(CustomSpidUrlActivity::class.java).setup().get()
        val log = File(app.filesDir, "files/app.log").apply { parentFile!!.mkdirs(); writeText("log") }
        val heard = mutableListOf<Any>()
        val listener = object : DevReportSender.Listener {
            override fun onSent(method: DevReportSender.SendMethod) { heard += method }
            override fun onUnavailable() { heard += "unavailable" }
        }
        // Each call sends once and removes the value the listener heard, so the next call only
        // sees its own outcome.
        val send = {
            DevReportSender.sendReport(listener, "dev@example.org", "Report", "It froze", listOf(log))
            awaitValue { heard.removeFirstOrNull() }
        }

        assertEquals(DevReportSender.SendMethod.INTENT, send())
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1532, started.requestCode)
        val mail = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("dev@example.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("<p>It froze</p>"))
        // The log is attached as a content URI built from the package name and the file's path
        // under the files directory.
        assertEquals(listOf(Uri.parse("content://${app.packageName}/files/app.log")), mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))

        // From here on, Robolectric only starts intents that resolve to an activity, so the
        // chooser cannot start and the listener hears unavailable.
        shadowOf(app).checkActivities(true)
        assertEquals("unavailable", send())
    }
}
