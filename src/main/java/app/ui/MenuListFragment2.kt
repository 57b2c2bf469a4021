/*
 * Builds a sectioned list from the host SubMenuActivity's menus. groupBy keeps sections in
 * first-appearance order, a header row precedes each non-empty section name, and menu rows follow
 * it. newViewHolder maps the header view type to a header view and every other type to a menu row.
 */
package app.ui

class MenuListFragment2 : RecyclerFragment() {
    override fun onViewReady() {
        val subMenuActivity = activity as? SubMenuActivity
        // Without a SubMenuActivity host, the list is empty.
        val menus = subMenuActivity?.menus ?: ArrayList()

        val sectionedMenuItems = ArrayList<Item>()

        // View types: -1500 is a section header, -5501 is a menu row
        menus.groupBy { it.section }.forEach { (section, items) ->
            // Add section title if it's not null or empty
            if (!section.isNullOrEmpty()) {
                // Example: menus in sections A, A and null give a header A with two rows, then one
                // row with no header.
                sectionedMenuItems.add(Item(-1500, section, false))
            }
            // Add menu items under this section
            items.forEach { menuItem ->
                sectionedMenuItems.add(Item(-5501, menuItem, true))
            }
        }

        replaceItems(sectionedMenuItems)
    }

    override fun newViewHolder(viewType: Int): BindableItemView {
        return if (viewType == -1500) {
            HeaderViewHolder(requireContext())
        } else {
            MenuRowView(requireContext())
        }
    }

    override fun bindItem(item: Any?, holder: ItemViewHolder, listItem: Item) {
        if (item is MenuItem2)
        {
            val menuItem = item
            val subMenuActivity = activity as? SubMenuActivity
            val analytics = menuItem.menuPlusAnalytics(subMenuActivity?.parameters)
            val menus = menuItem.menus

            if (menus.isNullOrEmpty())
                startActivity(BottomNavigation.helper.intentOf(menuItem))
            else
                startActivity(SubMenuActivity.Launcher.createIntent(context, menuItem, analytics))
        }
    }
}
