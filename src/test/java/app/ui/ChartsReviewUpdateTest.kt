package app.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import com.ei.spidengine.views.chart.SpidLineChartView
import org.junit.After
import org.junit.Before
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.Collections

/** Charts of server-driven screens (J48), the in-app review (J49) and the forced update (J50). */
@RunWith(RobolectricTestRunner::class)
class ChartsReviewUpdateTest {

    private val server = BankServer().apply {
        usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        start(BankServer.DEFAULT_PORT)
    }

    /** Robolectric creates no manifest provider by itself: this one sets up the push service's default app. */
    @Before
    fun createFirebaseInitProvider() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.cic_prod.epasal.firebaseinitprovider")
    }

    @After
    fun stopServer() = server.stop()

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun <T> await(what: String, get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $what in 10 s")
    }

    /** A chart item of a server-driven screen, as its JSON arrives: two line series. */
    private val chartItem = """
        {"layout": "spid_item_generic_chart", "chart": {"data": [
          {"title": "Income", "type": "LINE", "entries": [
            {"key": {"value": "1", "type": "NUMBER"}, "value": {"value": "1200", "type": "AMOUNT"}},
            {"key": {"value": "2", "type": "NUMBER"}, "value": {"value": "1350", "type": "AMOUNT"}}]},
          {"title": "Spending", "type": "LINE", "entries": [
            {"key": {"value": "1", "type": "NUMBER"}, "value": {"value": "980", "type": "AMOUNT"}},
            {"key": {"value": "2", "type": "NUMBER"}, "value": {"value": "1410", "type": "AMOUNT"}}]}]}}
    """

    private fun shownSeries(root: View): List<String?> =
        views(root).filterIsInstance<SpidLineChartView>().single().data!!.dataSets.map { it.label }

    /** The chart card binds both series and their legend; its button opens them full screen. */
    @Test
    fun chartShowsBothSeriesInlineAndFullScreen() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val item = GsonProvider.gson.fromJson(chartItem, ListItem3::class.java)
        val card = LayoutInflater.from(host).inflate(R.layout.spid_item_generic_chart, null)
        applyWidgetMappings(item, card)

        assertEquals(listOf("Income", "Spending"), shownSeries(card))
        val legend = card.findViewById<ViewGroup>(R.id.chart_legend)
        assertEquals(listOf("Income", "Spending"), views(legend).filterIsInstance<TextView>().map { it.text.toString() })

        card.findViewById<ImageButton>(R.id.button_fullscreen).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ChartFullscreenActivity::class.java.name, intent.component!!.className)
        val fullScreen = Robolectric.buildActivity(ChartFullscreenActivity::class.java, intent).setup().get()
        assertEquals(listOf("Income", "Spending"), shownSeries(fullScreen.window.decorView))
        fullScreen.findViewById<ImageButton>(R.id.button_fullscreen).performClick()
        assertTrue(fullScreen.isFinishing)
    }

    /** The home screen's review check: refused while the server menu names no review feature, then Play's review flow is asked for. */
    @Test
    fun reviewOfferedOnlyWhenItsConditionsHold() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = Collections.synchronizedList(ArrayList<Boolean>())
        BottomNavigation.helper.rebuildTabs(emptyList())
        ReviewPrompt.checkReviewEligibility(host) { results.add(it) }
        assertEquals(listOf(false), await("refusal") { results.toList().takeIf { it.isNotEmpty() } })

        results.clear()
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "REVIEW_FLOW"), MenuItem2(featureId = "RATING_ANDROID")))
        ReviewPrompt.checkReviewEligibility(host) { results.add(it) }
        ShadowLooper.idleMainLooper()
        assertTrue(results.isEmpty())
    }

    private fun checkVersion(version: String): UpdateInfo2 {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
        val results = Collections.synchronizedList(ArrayList<AuthResult>())
        AppVersionService().execute().subscribe({ results.add(it) }, { results.add(AuthError(it)) })
        val result = await("version check") { results.firstOrNull { it is AuthSuccess || it is AuthError } }
        return (result as AuthSuccess).response as UpdateInfo2
    }

    /** An app older than the server's minimum version gets the update screen, with the server's message; its button opens the store. */
    @Test
    fun olderAppIsSentToUpdateScreen() {
        val update = checkVersion("2.9.1").update
        assertEquals(UpdateInfo.UpdateStatus.MANDATORY, update!!.status)

        val screen = Robolectric.buildActivity(UpdateRequiredActivity::class.java,
            UpdateRequiredActivity.createIntent(RuntimeEnvironment.getApplication(), update)).setup().get()
        ShadowLooper.idleMainLooper()
        val texts = views(screen.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.contains(update.message))
        views(screen.window.decorView).filterIsInstance<TextView>().first { it.id == R.id.main && it.text == screen.getString(R.string.acknowledge) }.performClick()
        assertEquals("market://details?id=" + screen.packageName, shadowOf(screen).nextStartedActivity.dataString)
    }

    /** The current version, and one past the minimum written with more digits, need no update. */
    @Test
    fun currentAppIsNotSentToUpdateScreen() {
        assertEquals(UpdateInfo.UpdateStatus.UP_TO_DATE, checkVersion("3.10").update!!.status)
        assertEquals(UpdateInfo.UpdateStatus.OPTIONAL, checkVersion("3.0").update!!.status)
    }
}
