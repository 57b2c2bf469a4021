/*
 * A base activity for tab screens that shows either an already available response or the result of
 * loading a link. createIntent packs the link and an optional title as extras and lets the panel
 * config choose the activity class, and onCreate reads them back. With a spidResponse inherited
 * from BaseActivity, its content becomes a root navigation flow and its fragment is added.
 * Otherwise a loader fragment for the link runs and, once it yields a response, loadContent and
 * displayContent follow. The five empty nested subclasses give distinct activity classes.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.Serializable

abstract class TabLoadingActivity : BaseActivity() {

    /**
     * A missing extra or one of another type gives null, and then showLinkLoader adds no fragment.
     */
    private val link: SpidLink? by lazy {
        intent.getSerializableExtra("com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA") as? SpidLink
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val spidResponse = spidResponse
        if (spidResponse != null) {
            displayContent(spidResponse)
        } else {
            showLinkLoader()
        }
    }

    /**
     * The flow is pushed only when the intent carries a source, and the fragment is added even if
     * content is null.
     */
    private fun displayContent(spidResponse: SpidResponse) {
        spidResponse.content?.let {
            it.navigationType = NavigationMode.ROOT
            intent.getSourceFromIntent()?.let { source ->
                NavigationStack.pushFlow(it, source)
            }
            title = it.title
        }

        // displays the resulting fragment
        spidResponse.asNewFragmentInstance()?.let { fragment ->
            addFragment(fragment)
        }
    }

    private fun showLinkLoader() {
        title = intent.getStringExtra(ACTIVITY_TITLE_EXTRA_KEY)

        // shows a loader fragment for the link
        link?.let { link ->
            val loader = LinkFragmentHelper.createFragment(link) {
                // loadContent also receives a null result; only a non-null one is displayed.
                loadContent(it)
                if (it != null) {
                    displayContent(it)
                }
            }
            addFragment(loader)
        }
    }

    companion object {

        const val ACTIVITY_TITLE_EXTRA_KEY = "SpidTabLoadingActivity.ACTIVITY_TITLE"

        @JvmField
        val activityClasses = listOf(
            ViewerTabActivity::class.java,
            NotesTabActivity::class.java,
            FormsTabActivity::class.java,
            SearchTabActivity::class.java,
            ReaderTabActivity::class.java,
        )

        fun getActivityClasses(): List<Class<out TabLoadingActivity>> {
            return activityClasses
        }

        fun createIntent(context: Context, link: SpidLink, activityId: Int, activityTitle: String?): Intent {
            val extras = HashMap<String, Serializable>()
            // This key must match the one read by link.
            extras["com.ei.spidengine.controls.loading.SpidLoadingFragment.SPID_LINK_EXTRA"] = link
            if (activityTitle != null) {
                extras[ACTIVITY_TITLE_EXTRA_KEY] = activityTitle
            }
            val cls = ComponentDsl.panelConfig.itemActivityFactory(activityId, extras)
            val intent = Intent(context, cls)
            // The extras are copied after the factory call, so the intent gets whatever the map
            // holds at that point.
            for (entry in extras.entries) {
                intent.putExtra(entry.key, entry.value)
            }
            return intent
        }
    }

    class ViewerTabActivity : TabLoadingActivity()

    class NotesTabActivity : TabLoadingActivity()

    class FormsTabActivity : TabLoadingActivity()

    class SearchTabActivity : TabLoadingActivity()

    class ReaderTabActivity : TabLoadingActivity()
}
