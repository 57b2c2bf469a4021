/*
 * Base widget fragment that picks its layout once, from the item type in its arguments.
 */
package app.ui

import com.cic_prod.epasal.R

abstract class WidgetItemFragment : ElementFragment() {
    /**
     * Null when the argument is missing or is not an ItemType.
     */
    protected val itemType by lazy { arguments?.getSerializable("EXTRA_ITEM_TYPE") as? ItemType }

    override val layoutRes by lazy {
        // CENTER and a null type both fall through to the default widget layout.
        when (itemType) {
            ItemType.LEFT -> R.layout.re_organism_widget_left
            ItemType.RIGHT -> R.layout.re_organism_widget_right
            ItemType.SINGLE -> R.layout.re_organism_widget_single
            ItemType.MORE_BUTTON -> R.layout.re_organism_widget_more
            ItemType.MANAGE -> R.layout.re_organism_widget_manage
            else -> R.layout.re_organism_widget
        }
    }

    companion object {}

    enum class ItemType {
        LEFT, RIGHT, CENTER, MORE_BUTTON, SINGLE, MANAGE
    }
}
