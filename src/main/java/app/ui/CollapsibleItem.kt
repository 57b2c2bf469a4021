package app.ui

/**
 * A list row of a collapsible section; the header row is the one that collapses the section.
 */
interface CollapsibleItem {
    fun isHeaderItem(): Boolean
}
