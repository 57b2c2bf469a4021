package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Menu
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Tab bar of the main screens. Its tabs and the app's feature switches both come from the menu the
 * server sends ([helper]); [TabState] remembers which tab is selected across screens.
 */
class BottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BottomNavigationView(context, attrs) {

    /** 0 until [attachActivity] has built the tabs for a screen, 1 afterwards. */
    var attachState = 0
        private set

    /** Builds one item per visible tab; choosing a tab other than the selected one opens its screen. */
    fun attachActivity(activity: Activity) {
        menu.clear()
        TabState.getVisibleTabs().forEachIndexed { index, tab ->
            val item = menu.add(Menu.NONE, index, index, tab.title)
            iconOf(tab)?.let { item.setIcon(it) }
        }
        refreshSelection()
        setOnItemSelectedListener { item ->
            if (item.itemId != TabState.selectedIndex) {
                helper.intentOf(TabState.getVisibleTabs()[item.itemId])?.let { intent ->
                    TabState.selectedIndex = item.itemId
                    activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                }
            }
            item.itemId == TabState.selectedIndex
        }
        attachState = 1
    }

    /** Checks the item of the selected tab. */
    fun refreshSelection() {
        menu.findItem(TabState.selectedIndex)?.isChecked = true
    }

    private fun iconOf(tab: MenuItem2): Int? =
        tab.image?.removePrefix("local://")
            ?.let { resources.getIdentifier(it, "drawable", context.packageName) }
            ?.takeIf { it != 0 }

    /** The server menu: its top-level items are the tabs, and every item's feature id is a switch. */
    class MenuFeatures {
        private val entries = LinkedHashMap<String, MenuItem2>()
        internal val tabs = ArrayList<MenuItem2>()

        /** Replaces the tabs and the features with those of [items]. */
        fun rebuildTabs(items: List<MenuItem2>?) {
            entries.clear()
            tabs.clear()
            items?.let { tabs.addAll(it) }
            items?.forEach { collect(it) }
        }

        private fun collect(item: MenuItem2) {
            item.featureId?.let { entries[it] = item }
            item.menus?.forEach { collect(it) }
        }

        fun find(name: String): MenuItem2? = entries[name]

        fun findEntry(name: String): MenuItem2? = find(name)

        fun findMenuItem(name: String): MenuItem2? = find(name)

        /** A feature is on when the server menu names it. */
        fun isEnabled(name: String): Boolean = entries.containsKey(name)

        fun isFeatureOn(name: String): Boolean = isEnabled(name)

        fun getBooleanFlag(name: String): Boolean = isEnabled(name)

        /** Index of the tab opening [activity]'s class, or -1. */
        fun findTabIndex(activity: Activity): Int =
            TabState.getVisibleTabs().indexOfFirst { intentOf(it)?.component?.className == activity.javaClass.name }

        private var resolving: MenuItem2? = null

        /**
         * The tab's own intent, else the one its link resolves to (kept on the tab). A home link
         * asks [homeMenu] again while it resolves: that inner call gets no intent, so it takes
         * HomeActivity itself. A tab whose link is a server page opens it in the tab screen of its
         * place in the bar, from the current navigation stack.
         */
        fun intentOf(tab: MenuItem2): Intent? {
            if (tab.intent == null && tab !== resolving) {
                resolving = tab
                val index = TabState.getVisibleTabs().indexOf(tab)
                tab.intent = tab.link?.let { LinkScheme.buildIntent(Res.getApplicationContext(), it) }
                    ?: tab.link?.takeIf { it.type != LinkKind.NATIVE && index in TabLoadingActivity.activityClasses.indices }?.let {
                        TabLoadingActivity.createIntent(Res.getApplicationContext(), it, index, tab.title)
                            .putExtra(SOURCE_STACK_EXTRA, NavigationStack.getCurrentStackName())
                    }
                resolving = null
            }
            return tab.intent
        }
    }

    /** Selection of the tab bar, shared by every screen showing it. */
    object TabState {
        var selectedIndex = 0

        /** The menu's feature switches stay: the login screen after a logout reads them (FINGERPRINT). */
        fun reset() {
            selectedIndex = 0
            helper.tabs.clear()
        }

        fun selectActivityTab(activity: Activity) {
            val index = helper.findTabIndex(activity)
            if (index != -1) selectedIndex = index
        }

        fun getVisibleTabs(): List<MenuItem2> = helper.tabs.filter { it.title != null }

        fun getTabBarEntries(): List<MenuItem2> = helper.tabs
    }

    companion object {
        @JvmField
        val helper = MenuFeatures()

        /** The first tab, the home screen of the menu; null before the menu is loaded. */
        @JvmStatic
        fun homeMenu(): MenuItem2? = TabState.getVisibleTabs().firstOrNull()?.also { helper.intentOf(it) }
    }
}
