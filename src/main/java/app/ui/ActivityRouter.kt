/*
 * Holds swappable function properties that decide the activity class, the layout extras, the
 * fragment class, a result-code mapping and extra intents used for routing. Each has a default
 * that callers can reassign, except intentFactory, which is a val and always returns null.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import com.cic_prod.epasal.R
import java.io.Serializable

class ActivityRouter {
    var resultCodeMapper: ((Activity, resultCode: Int) -> Int)? = null

    var spidActivityFactory: (response: FormResult, extras: HashMap<String, Serializable>) -> Class<out BaseActivity> = { response, extras ->
        val allSpidItems = response.view?.allSpidItems

        if ((allSpidItems?.size == 1 && allSpidItems.any { it.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation) })) {
            extras.putAll(BaseActivity.extras(R.layout.spid_activity_layout_single_fragment_colored))
            BaseActivity::class.java
        } else {
            extras.putAll(BaseActivity.extras(R.layout.spid_activity_layout_single_fragment))
            BaseActivity::class.java
        }
    }

    /**
     * Returns null for any id missing from activityClasses. The extras map is ignored.
     */
    var itemActivityFactory: (id: Int, extras: HashMap<String, Serializable>) -> Class<out TabLoadingActivity>? = { id, _ ->
        TabLoadingActivity.activityClasses[id]
    }

    var fragmentFactory: (extras: HashMap<String, Serializable>) -> Class<out BrowserIntents> = { BrowserIntents::class.java }

    var activityInitializer: (activity: BaseActivity) -> Unit = {}

    val intentFactory: (Intent, contentItem: ContentItem) -> List<Intent>? = { _, _ -> null }
}
