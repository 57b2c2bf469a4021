package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Key-value items with sub-items: each group of sub-items is drawn, with its own layout, in the
 * container its position names; the container is emptied first so a rebound view shows no stale rows.
 */
class WidgetBinder3 : WidgetIdMatcher(*CardLayouts.keyValueLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        val fragment = ViewUtils.findFragment(view) ?: return
        val inflater = LayoutInflater.from(view.context)
        item?.subItems?.forEach { group ->
            val container = group.spidPositionId.takeIf { it != 0 }?.let { view.findViewById<ViewGroup>(it) } ?: return@forEach
            container.removeAllViews()
            group.items?.forEach { subItem ->
                val layoutRes = subItem.layout?.let { ResourceUtils.getLayoutResource(view.context, it) } ?: 0
                if (layoutRes != 0) {
                    val subView = inflater.inflate(layoutRes, container, false)
                    ViewMapper.mapItem(fragment, subView, subItem)
                    container.addView(subView)
                }
            }
        }
    }
}
