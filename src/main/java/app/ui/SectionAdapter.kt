package app.ui

import android.widget.Checkable

/**
 * The adapter of a SPID list: rows grouped by section, sections with a header can be collapsed,
 * and selectable rows can be checked while selection is allowed, up to a limit.
 */
class SectionAdapter(fragment: SectionListFragment) : RecyclerBaseAdapter(fragment) {

    private val sectionRows = LinkedHashMap<Section, List<SelectableItem>>()

    /** True while the list is in selection mode. */
    var isSelectionAllowed: Boolean = false
        private set

    private var limitReached = false

    /** The items of the checked rows. */
    val selectedItems: List<ListItem3>
        get() = items.filter { (it as? Checkable)?.isChecked == true }.mapNotNull { it.tag as? ListItem3 }

    /** Forgets the rows of the previous sections. */
    fun refreshSections() {
        sectionRows.clear()
    }

    /** Registers the rows (header first) of a collapsible section. */
    fun putSectionRows(section: Section, rows: List<SelectableItem>) {
        sectionRows[section] = rows
    }

    fun findSection(row: SelectableItem): Section? =
        sectionRows.entries.firstOrNull { (_, rows) -> rows.contains(row) }?.key

    /** Shows again the rows of the section below its header at [index]. */
    fun expandSection(section: Section, index: Int) {
        val rows = sectionRows[section]?.drop(1)?.filterNot { items.contains(it) } ?: return
        items.addAll(index + 1, rows)
        notifyItemRangeInserted(index + 1, rows.size)
    }

    /** Hides the rows of the section below its header at [index]. */
    fun collapseSection(section: Section, index: Int) {
        val rows = sectionRows[section]?.drop(1) ?: return
        val count = rows.count { items.remove(it) }
        notifyItemRangeRemoved(index + 1, count)
    }

    /** Checks or unchecks the row at [position]. */
    fun selectItem(row: SelectableItem, position: Int) {
        (row as? Checkable)?.toggle() ?: return
        notifyItemChanged(position)
    }

    /** The selection limit is reached: unchecked rows can no longer be checked. */
    fun clearSelection() {
        limitReached = true
        applyLocks()
    }

    /** Below the limit again: every selectable row can be checked. */
    fun updateSelectionLimit() {
        limitReached = false
        applyLocks()
    }

    /** Enters selection mode. */
    fun refreshSelection() {
        isSelectionAllowed = true
        applyLocks()
    }

    /** Leaves selection mode; checked rows stay checked. */
    fun disableSelection() {
        isSelectionAllowed = false
        applyLocks()
    }

    private fun applyLocks() {
        items.filterIsInstance<Checkable>().forEach { row ->
            (row as SelectableItem).setForced(!isSelectionAllowed || (limitReached && !row.isChecked))
        }
        notifyDataSetChanged()
    }
}
