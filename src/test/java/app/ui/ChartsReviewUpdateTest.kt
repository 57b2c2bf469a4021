package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ei.spidengine.views.chart.SpidLineChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.Collections
import java.util.concurrent.TimeUnit

/** Charts and gauges of server-driven screens, the in-app review and the forced update. */
@RunWith(RobolectricTestRunner::class)
class ChartsReviewUpdateTest : SpidSession() {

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
        assertEquals(listOf(false), awaitValue("refusal") { results.toList().takeIf { it.isNotEmpty() } })

        results.clear()
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "REVIEW_FLOW"), MenuItem2(featureId = "RATING_ANDROID")))
        ReviewPrompt.checkReviewEligibility(host) { results.add(it) }
        ShadowLooper.idleMainLooper()
        assertTrue(results.isEmpty())
    }

    private fun setVersion(version: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
    }

    private fun checkVersion(version: String): UpdateInfo2 {
        setVersion(version)
        val results = Collections.synchronizedList(ArrayList<AuthResult>())
        AppVersionService().execute().subscribe({ results.add(it) }, { results.add(AuthError(it)) })
        val result = awaitResult(results)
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

    /** The progress a gauge's arc shows once its animation has run, frame by frame as a screen draws it. */
    private fun drawnProgress(gauge: View): Int {
        val arc = views(gauge).single { it.javaClass.simpleName == "ArcProgressView" }
        arc.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        arc.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), Transformation())
        return ReflectionHelpers.getField(arc, "progress")
    }

    /** The home screen of the server shows the savings goal as a gauge: its share of the goal and its amounts. */
    @Test
    @Config(qualifiers = "w400dp-h4000dp")
    fun servedScreenShowsTheSavingsGauge() {
        val link = SpidLink("spid/screen", LinkKind.RELATIVE, parameters = hashMapOf("screen" to "home"))
        val loading = Robolectric.buildActivity(SpidLinkLoadingActivity::class.java, SpidLink.createIntent(link)).setup().get()
        val intent = shadowOf(loading).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup().visible().get()
        val gauge = awaitValue("gauge") { views(screen.window.decorView).filterIsInstance<GaugeView>().firstOrNull()?.takeIf { it.width > 0 } }
        val texts = views(gauge).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), texts.containsAll(listOf("Savings goal", "Saved", "Still to save")))
        assertEquals(82, drawnProgress(gauge))
    }

    /** A gauge value past either end of its range shows as a full, then an empty arc. */
    @Test
    fun gaugeValueBeyondItsRangeIsBounded() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val gauge = LayoutInflater.from(host).inflate(R.layout.spid_item_generic_progress_overview, null)
        for ((value, shown) in listOf("1.35" to 100, "-0.2" to 0)) {
            val item = GsonProvider.gson.fromJson("""{"layout": "spid_item_generic_progress_overview",
                "outputs": [{"type": "LABEL", "value": "$value", "position": "value"}]}""", ListItem3::class.java)
            ViewMapper.mapOutputs(Fragment(), gauge, item.outputs, item)
            assertEquals(value, shown, drawnProgress(gauge))
        }
    }

    /** The login on an enrolled phone checks the version: an app older than the minimum gets the update screen after it, the current one not. */
    @Test
    fun loginSendsOnlyAnOlderAppToTheUpdateScreen() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        PreferenceStore.put("SAVED_USERS", null)
        BottomNavigation.helper.rebuildTabs(null)
        // demo1's enrolled phone, kept under demo1's unique id whatever session an earlier test left.
        PreferenceStore.putObject("DEVICE_ID_EXTRA_KEY", "demo-device-1")
        AppPrefs.saveValue("ALEA_KEY", "demo-random-1", "DEMO1")
        val application = RuntimeEnvironment.getApplication()
        for ((version, updated) in listOf("2.9.1" to true, "12.3.2" to false)) {
            setVersion(version)
            val login = openLogin().also { submitLogin(it, "demo1", "Azerty123") }
            awaitValue("the login's end") { login.isFinishing.takeIf { it } }
            val started = generateSequence { shadowOf(application).nextStartedActivity }.toList()
            assertTrue(started.map { it.component?.className }.toString(), started.any { it.component?.className == HomeActivity::class.java.name })
            val update = started.firstOrNull { it.component?.className == UpdateRequiredActivity::class.java.name }
            assertEquals(version, updated, update != null)
            update?.let {
                val screen = Robolectric.buildActivity(UpdateRequiredActivity::class.java, it).setup().get()
                assertTrue(views(screen.window.decorView).any { v -> v is TextView && v.text.startsWith("Version 2.9.1 is no longer supported") })
            }
        }
        PreferenceStore.remove("DEVICE_ID_EXTRA_KEY")
        AppPrefs.saveValue("ALEA_KEY", "-1", "DEMO1")
    }
}
