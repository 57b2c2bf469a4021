package app.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Server-driven screens, opened from a SPID link with the session the login leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp") // every row of the screen on it at once
class SpidScreensTest : SpidSession() {


    private fun texts(activity: Activity) = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun list(activity: Activity) = views(activity.window.decorView).filterIsInstance<RecyclerView>().single()

    /** Opens the screen of the link as the SPID link screen does, and waits until its rows show. */
    private fun open(screen: String): Activity {
        val link = SpidLink("spid/screen", LinkKind.RELATIVE, parameters = hashMapOf("screen" to screen))
        // The intent a notification or the news feed builds for a link.
        val loading = Robolectric.buildActivity(SpidLinkLoadingActivity::class.java, SpidLink.createIntent(link)).setup().get()
        assertTrue(loading.isFinishing)
        return start(shadowOf(loading).nextStartedActivity)
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().visible().get()
        await { views(activity.window.decorView).any { it is RecyclerView && (it.adapter?.itemCount ?: 0) > 0 } }
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun linkShowsServedScreen() {
        val activity = open("home")
        val shown = texts(activity)
        assertTrue(shown.toString(), shown.containsAll(listOf("Current accounts", "Current account 1520.40 EUR", "Savings", "Savings book 8200.00 EUR", "Services", "Contact my adviser")))
        assertEquals("My accounts", activity.title)
    }

    /** The item view of the list (inside its holder's frame) whose views show [text]. */
    private fun row(activity: Activity, text: String): View =
        views(list(activity)).filterIsInstance<BindableItemView>().first { row -> views(row).any { it is TextView && it.text == text } }

    @Test
    fun itemLinkOpensTheScreenItNames() {
        val home = open("home")
        row(home, "Current account 1520.40 EUR").performClick()
        val account = start(awaitStarted(home))
        assertEquals("Current account", account.title)
        assertTrue(texts(account).containsAll(listOf("Balance", "1520.40 EUR")))
    }

    private fun awaitStarted(activity: Activity): Intent {
        var intent: Intent? = null
        await { intent = shadowOf(activity).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun collapsibleSectionFolds() {
        val home = open("home")
        val rows = list(home).adapter!!.itemCount
        row(home, "Current accounts").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(rows - 1, list(home).adapter!!.itemCount)
        assertTrue(texts(home).containsAll(listOf("Current accounts", "Savings book 8200.00 EUR")))
        assertTrue(!texts(home).contains("Current account 1520.40 EUR"))
        row(home, "Current accounts").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(rows, list(home).adapter!!.itemCount)
    }

    @Test
    fun floatingActionRegisteredAtStartIsShown() {
        val home = open("home")
        val fab = views(home.window.decorView).filterIsInstance<FabMenuView>().single()
        assertTrue(fab.isShown)
        assertTrue(views(fab).any { it is TextView && it.text == "New transfer" && it.isShown })
    }

    /** An old header layout name is shown as the section header; an output of an unknown type is dropped. */
    @Test
    fun unknownTypesHandledAsTheCodeSays() {
        val home = open("home")
        val header = row(home, "Services")
        assertTrue(views(header).any { it.id == R.id.icon_collapse || it.id == R.id.title })
        val forecast = row(home, "Spending forecast")
        assertTrue(views(forecast).filterIsInstance<TextView>().none { it.text == "72 %" })
    }
}
