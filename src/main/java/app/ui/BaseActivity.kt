package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R
import com.ei.preferences.NullPreferencesException
import java.io.Serializable

/**
 * Base screen of the app: a layout with a toolbar and one fragment holder. Launched by itself it
 * shows the SPID response passed in its extras; subclasses give their own layout, title and
 * fragment.
 */
open class BaseActivity : BaseSpidActivity() {

    /** The SPID response this screen shows, from the launching intent or from [loadContent]. */
    var spidResponse: SpidResponse? = null
        private set

    /** The content of [spidResponse]; null when the screen shows no SPID response. */
    @get:JvmName("currentContentItem")
    val contentItem: ContentItem?
        get() = getContentItem()

    fun getContentItem(): ContentItem? = spidResponse?.content

    /** Title shown in the toolbar; by default the title of the shown content. */
    open fun getScreenTitle(): String? = contentItem?.title

    /** Layout of the screen; by default the one put in the extras by [extras]. */
    override fun getLayoutId(): Int = intent.getIntExtra(EXTRA_LAYOUT_ID, R.layout.activity_layout_single_fragment)

    @Throws(NullPreferencesException::class)
    open fun loadPreferences(): AppPreferences = AppPreferences.getInstance() ?: throw NullPreferencesException()

    @Throws(NullPreferencesException::class)
    open fun loadSettings(): AppSettings = loadPreferences()

    override fun onCreate(savedInstanceState: Bundle?) {
        spidResponse = intent.getSerializableExtra(EXTRA_SPID_RESPONSE) as? SpidResponse
        super.onCreate(savedInstanceState)
        getScreenTitle()?.let { title = it }
        ComponentDsl.panelConfig.activityInitializer(this)
        ComponentDsl.actionListeners.activityCallback(this)
        // Only a plain BaseActivity shows the response itself; subclasses choose their fragment.
        if (savedInstanceState == null && javaClass == BaseActivity::class.java) {
            spidResponse?.asNewFragmentInstance()?.let { addFragment(it) }
        }
    }

    /** The layout's toolbar becomes the action bar only when the theme gives none. */
    override fun setSupportActionBar(toolbar: Toolbar?) {
        if (supportActionBar == null) super.setSupportActionBar(toolbar)
    }

    /** The screen inflates no options menu of its own; its fragments add theirs. */
    override fun getPermissionRequestCode(): Int = NO_MENU_ID

    /** Whether the screen handles a back press itself; when it does, back does nothing more. */
    open fun consumesBackPress(): Boolean = false

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!consumesBackPress()) super.onBackPressed()
    }

    /** Makes [response] the content of this screen, without changing the fragment shown. */
    fun loadContent(response: SpidResponse?) {
        spidResponse = response
    }

    /** The fragment in the fragment holder, if any. */
    override fun getCurrentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_holder)

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(R.id.fragment_holder, fragment).commitAllowingStateLoss()
    }

    /** Puts [fragment] in the fragment holder, in place of the one shown. */
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment)
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.commitAllowingStateLoss()
    }

    fun showFragment(fragmentClass: Class<out Fragment>, addToBackStack: Boolean): Fragment =
        showFragment(fragmentClass, null, addToBackStack)

    /** Creates a fragment of [fragmentClass] with [args] and shows it in the fragment holder. */
    fun showFragment(fragmentClass: Class<out Fragment>, args: Bundle?, addToBackStack: Boolean): Fragment {
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClass.name)
        fragment.arguments = args
        replaceFragment(fragment, addToBackStack)
        return fragment
    }

    companion object {
        const val EXTRA_LAYOUT_ID = "com.ei.spidengine.controls.activities.SpidActivity.EXTRA_LAYOUT_ID"
        const val EXTRA_SPID_RESPONSE = "SPID_RESPONSE_EXTRA"

        val companion: Companion
            get() = this

        val instance: Companion
            get() = this

        /** Extras making a [BaseActivity] use the layout [layoutId]. */
        @JvmStatic
        fun extras(layoutId: Int): HashMap<String, Serializable> = hashMapOf(EXTRA_LAYOUT_ID to layoutId)

        fun buildExtras(layoutId: Int): HashMap<String, Serializable> = extras(layoutId)

        /**
         * Shows [response], loaded for [fragment]: in the fragment's own screen when
         * [refreshFragmentInActivity] is set and that screen is a [BaseActivity], otherwise in a
         * new screen of the class the SPID router chooses.
         */
        fun handleResponse(response: SpidResponse, fragment: Fragment, refreshFragmentInActivity: Boolean = false) {
            val activity = fragment.activity ?: return
            if (refreshFragmentInActivity && activity is BaseActivity) {
                activity.loadContent(response)
                response.asNewFragmentInstance()?.let { activity.replaceFragment(it, false) }
                response.content?.title?.let { activity.title = it }
                return
            }
            val extras = HashMap<String, Serializable>()
            val activityClass = ComponentDsl.panelConfig.spidActivityFactory(response, extras)
            val intent = Intent(activity, activityClass).putExtra(EXTRA_SPID_RESPONSE, response)
            for ((key, value) in extras) {
                intent.putExtra(key, value)
            }
            fragment.startActivity(intent)
        }

        /** An intent for [activityClass] whose fragment gets [args] and whose intent gets [extras]. */
        @JvmStatic
        fun createIntent(context: Context, activityClass: Class<out SingleFragmentActivity5>, args: Bundle?, extras: Bundle?): Intent =
            SingleFragmentActivity5.createIntent(context, activityClass, extras, args)

        /** Opens the server page at [path] (relative to the root URL); null without a path. */
        @JvmStatic
        fun intentForPath(context: Context, path: String?): Intent? =
            path?.let { BrowserIntents.forLink(context, SpidLink(it, LinkKind.RELATIVE)) }

        /** Opens the page of the server link [linkId], with [redirectParams] as its parameters. */
        fun intentForLinkId(context: Context, linkId: String, redirectParams: HashMap<String, Any?>? = null, fromAppLink: Boolean = false): Intent =
            WebViewActivity.createRedirectIntent(context, redirectLinkId = linkId, parameters = stringParameters(redirectParams))
                .putExtra(EXTRA_FROM_APP_LINK, fromAppLink)

        /** Opens [url] in the in-app browser, with [redirectParams] as its parameters. */
        fun intentForUrl(context: Context, url: String, redirectParams: HashMap<String, Any?>? = null, fromAppLink: Boolean = false): Intent =
            WebViewActivity.createUrlIntent(context, url, stringParameters(redirectParams))
                .putExtra(EXTRA_FROM_APP_LINK, fromAppLink)

        private const val EXTRA_FROM_APP_LINK = "EXTRA_FROM_APP_LINK"

        private fun stringParameters(params: HashMap<String, Any?>?): HashMap<String?, String?>? =
            params?.let { map -> HashMap(map.entries.associate { it.key to it.value?.toString() }) }
    }
}
