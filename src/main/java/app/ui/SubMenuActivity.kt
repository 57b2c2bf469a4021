package app.ui

import android.content.Context
import android.content.Intent

/**
 * Lists the sub-menu entries of one menu item, titled with the item's title. The analytics entry
 * it was opened with supplies default analytics parameters to its rows.
 */
class SubMenuActivity : SingleFragmentActivity(
    MenuListFragment2::class.java,
    { activity -> (activity as SubMenuActivity).menuItem?.title ?: "" }
) {

    val menuItem: MenuItem2? by lazy { intent.getSerializableExtra(EXTRA_MENU_ITEM) as? MenuItem2 }

    val menus: ArrayList<MenuItem2>
        get() = ArrayList(menuItem?.menus ?: emptyList())

    val parameters: HashMap<String, String>?
        get() = (intent.getSerializableExtra(EXTRA_ANALYTICS) as? AnalyticItem)?.parameters

    companion object Launcher {
        private const val EXTRA_MENU_ITEM = "EXTRA_MENU_ITEM"
        private const val EXTRA_ANALYTICS = "EXTRA_ANALYTICS"

        fun createIntent(context: Context?, menuItem: MenuItem2?, analytics: AnalyticItem? = null): Intent =
            Intent(context ?: BaseApplication.getContext(), SubMenuActivity::class.java)
                .putExtra(EXTRA_MENU_ITEM, menuItem)
                .putExtra(EXTRA_ANALYTICS, analytics)
    }
}
