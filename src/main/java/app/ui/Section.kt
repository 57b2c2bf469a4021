/*
 * Groups form items into an optional header, a body list and optional footer items, with
 * properties that control collapsing. It offers ordered item lists with or without the header and
 * validates every part into one report.
 */
package app.ui

import java.io.Serializable

class Section(
    var items: ArrayList<SpidItem>? = null,
    var sectionHeaderItem: SpidItem? = null,
    var uuid: String? = null,
    var properties: FormProperties? = null,
    var sectionFooterItems: ArrayList<SpidItem>? = null
) : Serializable, SpidInfo {

    /**
     * Collapsed only when properties exist and their state is COLLAPSED.
     */
    fun isCollapsed(): Boolean {
        return properties != null && properties!!.collapsibleState == FormProperties.CollapsibleState.COLLAPSED
    }

    /**
     * Any non-null collapsible state, collapsed or not, means the section offers a collapse
     * action.
     */
    fun hasCollapsibleAction(): Boolean {
        return properties?.collapsibleState != null
    }

    /**
     * Order is header, then body items, then footer items. contentItems gives the same order
     * without the header.
     */
    fun allItems(): ArrayList<SpidItem> {
        val allItems = ArrayList<SpidItem>()
        if (sectionHeaderItem != null) {
            allItems.add(sectionHeaderItem!!)
        }
        if (items != null) {
            allItems.addAll(items!!)
        }
        if (sectionFooterItems != null) {
            allItems.addAll(sectionFooterItems!!)
        }
        return allItems
    }

    fun contentItems(): ArrayList<SpidItem> {
        val contentItems = ArrayList<SpidItem>()
        if (items != null) {
            contentItems.addAll(items!!)
        }
        if (sectionFooterItems != null) {
            contentItems.addAll(sectionFooterItems!!)
        }
        return contentItems
    }

    override fun getProperties(): HashMap<String, String> {
        // Only body items are counted, so footer items are not included and a null list shows "0
        // items".
        return hashMapOf(
            "items" to (if (items != null) items!!.size else 0).toString() + " items",
            "header item" to (if (sectionHeaderItem != null) "header item is set" else "header item is not set"),
            "footer item" to (if (sectionFooterItems != null) "footer items are set" else "footer items are not set")
        )
    }

    override fun checkSpidValidity(report: ValidationReport, path: String): Boolean {
        // Delegate onto list items; header, items and footer are each checked so all issues get reported
        val headerValid = sectionHeaderItem == null || sectionHeaderItem!!.checkSpidValidity(report, "$path/sectionHeaderItem")

        // A null items list makes this false. map runs every item check before all combines the
        // results.
        val itemsValid = items != null && items!!.withIndex().map { (index, item) ->
            item.checkSpidValidity(report, "$path/items[$index]")
        }.all { it }

        // Footer paths continue the body index. With 3 body items, the first footer item is
        // reported as items[3].
        val footerValid = sectionFooterItems == null || sectionFooterItems!!.withIndex().map { (index, item) ->
            item.checkSpidValidity(report, "$path/items[${(items?.size ?: 0) + index}]")
        }.all { it }

        return headerValid && itemsValid && footerValid
    }

    override fun getSpidDescription(): String {
        return "Item: section"
    }
}
