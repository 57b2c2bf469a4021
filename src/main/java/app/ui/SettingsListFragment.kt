/*
 * Top-level settings menu: it fetches the profile menu sections, shows them as header, section
 * title and entry rows, and opens the chosen entry. fetchEntries subscribes the ProfileMenuBuilder
 * request to Loader, which hands the sections to buildItems. Choosing an entry either starts its
 * intent or shows its fragment. The fragment opens in a new host activity when up navigation is
 * needed, and otherwise replaces this one on the back stack.
 */
package app.ui

import app.ui.NavigationLifecycleCallbacks.Companion.isUpNavigationNeeded
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R

class SettingsListFragment : RecyclerFragment() {

    /**
     * The fetch callback calls requireContext(), so it must only run while the fragment is
     * attached.
     */
    private val loader = Loader(this, EnrolmentFetcher(this, { fetchEntries(requireContext()) }), ErrorHandler(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Entries are fetched once per creation, not on every resume.
        fetchEntries(requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Picks the first tab bar entry whose link starts with the profile scheme. If there is
        // none, the title and up button are left unchanged.
        val profileEntry = BottomNavigation.TabState.getTabBarEntries()
            .firstOrNull {
                val link = it.link?.url
                link != null && link.startsWith(LinkScheme.PROFILE.scheme)
            }

        profileEntry?.let {
            // Young contracts use that tab's title; all others use the generic settings string.
            activity?.title = if (FeatureChecks.isYoungContract()) it.title else getStringSafe(R.string.settings)
            (activity as? AppCompatActivity)
                ?.supportActionBar
                ?.setDisplayHomeAsUpEnabled(false)
        }
    }

    private fun buildItems(menuSections: List<MenuSection>) {
        val items = arrayListOf<Item>()

        // -5600: account header, -1500: section title, -5501: menu entry
        if (FeatureChecks.showsMenuHeaders()) {
            items += Item(-5600, HeaderViewHolderTag().build(), false)
        }

        menuSections.forEach { section ->

            if (FeatureChecks.showsMenuHeaders() && !section.title.isNullOrBlank()) {
                items += Item(-1500, section.title, false)
            }

            // get all menu entries for the entire section
            section.entries.forEach {
                items += Item(-5501, it, true)
            }
        }

        replaceItems(items)
    }

    override fun newViewHolder(type: Int): BindableItemView {
        return when(type) {
            -1500 -> { HeaderViewHolder(requireContext()) }
            -5600 -> { RichHeaderView(requireContext()) }
            else -> { SelectableIconRowView(requireContext()) }
        }
    }

    override fun bindItem(item: Any?, viewHolder: ItemViewHolder, data: Item) {
        // Items that are not MenuItem4, such as headers, are ignored.
        val menuItem = item as? MenuItem4 ?: return

        // Analytics runs before navigation, whichever path follows.
        menuItem.analytics?.invoke()

        // An intent takes precedence over fragmentClass.
        if (menuItem.intent != null) {
            requireContext().startActivity(menuItem.intent)
        } else {
            menuItem.fragmentClass?.let {
                if (activity?.isUpNavigationNeeded() == true) {
                    startActivity(ActivityLauncher.createIntent(requireContext(), FragmentHostActivity::class.java, it))
                } else {
                    // Returns without navigating if no AppCompatActivity is found.
                    val activity = FragmentUtils.getAppCompatActivity(this) ?: return
                    val fragment = BaseFragment.instantiate(it)
                    activity.replaceFragment(fragment, addToBackStack = true)
                }
            }
        }
    }

    private fun fetchEntries(context: Context) {
        val request = ProfileMenuBuilder().buildProfileScreen(context)
        StreamCache.subscribe(request, loader)
    }

    class Loader(private val owner: SettingsListFragment,
                      enrolmentFetcher: EnrolmentFetcher,
                      errorHandler: ErrorHandler)
        : EventDispatcher3(enrolmentFetcher, errorHandler) {

        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            // Unchecked cast: only the List type is verified at runtime.
            val list = event.response as List<MenuSection>
            owner.buildItems(list)
        }
    }
}
