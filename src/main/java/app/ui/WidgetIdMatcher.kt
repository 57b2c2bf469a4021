/*
 * A WidgetMapper that matches by the item's layout name against the given resource ids. The view
 * itself is not inspected, and a null item or layout never matches.
 */
package app.ui

import android.view.View

abstract class WidgetIdMatcher(private vararg val resourceIds: Int) : WidgetMapper() {

    private val mappedResouces by lazy {
        resourceIds.map {
            it.toResourceName()
        }
    }

    override fun matchesView(view: View, item: ListItem3?): Boolean {
        return item?.layout?.let {
            mappedResouces.contains(it)
        } ?: false
    }
}
