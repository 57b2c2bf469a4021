/*
 * Base for position-rule handlers gated by layout. applyIfMatched runs the subclass's applyAction
 * only when the list item's layout name matches one of the given resource ids. Otherwise it
 * returns false.
 */
package app.ui

import android.view.View

abstract class ResourceHandler(vararg val resourceIds: Int) {

    /**
     * Ids are converted with toResourceName once, on first match, because layouts are compared by
     * name.
     */
    private val mappedResources by lazy {
        resourceIds.map {
            it.toResourceName()
        }
    }

    private fun matchesLayout(listItem: ListItem3): Boolean {
        // A null layout never matches.
        return listItem.layout?.let {
            mappedResources.contains(it)
        } ?: false
    }

    fun applyIfMatched(
        listItem: ListItem3,
        view: View,
        action: PositionRule
    ): Boolean {
        if (matchesLayout(listItem)) {
            return applyAction(listItem, view, action)
        }
        return false
    }

    protected abstract fun applyAction(listItem: ListItem3, view: View, action: PositionRule): Boolean
}
