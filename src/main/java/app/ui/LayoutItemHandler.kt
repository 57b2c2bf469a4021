package app.ui

import androidx.annotation.LayoutRes

/**
 * Replaces the layout of the items that use one of the [aliases] layout names by the layout
 * [layoutRes], which renders them all.
 */
class LayoutItemHandler(@LayoutRes private val layoutRes: Int, private val aliases: Array<String>) : ItemHandler {

    private val layoutName: String by lazy { Res.appContext().resources.getResourceEntryName(layoutRes) }

    override fun applyTo(item: ListItem3) {
        if (item.layout in aliases) item.layout = layoutName
    }
}
