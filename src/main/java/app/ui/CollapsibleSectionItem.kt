/*
 * Renders a Section as a block of content rows with an optional header row, and can fold the
 * content holder open and shut. When the item is inflated, it adds the content items, then the
 * header, and then wires the toggle. After that, every change of state goes through the header
 * click listener: it flips collapsed, swaps the icon and updates the holder. syncCollapsed copies
 * the state from another Section by firing that same click, so that path stays the only one that
 * changes the state.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

class CollapsibleSectionItem(fragment: Fragment, private val section: Section, private val collapsible: Boolean) : BoundInput(fragment, ListItem3(layoutRes = ResourceStrings2.resolve(R.layout.spid_item_generic_section))) {
    private val holderId = R.id.spid_section_holder
    private var headerItem = section.sectionHeaderItem?.let { BoundInput(fragment, it) }
    private val contentItems = section.contentItems().map { AccountRepository.createItem(fragment, it) }
    /**
     * The section can be folded only when it declares a collapsible action and the caller also
     * passes collapsible = true.
     */
    private var expandable = section.hasCollapsibleAction() && collapsible
    private var collapsed = section.isCollapsed()
    /**
     * Falls back to an empty string when the section has no properties or no form parameter name.
     */
    private val formName = section.properties?.formParameterName ?: ""

    fun getSection(): Section = section

    fun isCollapsible(): Boolean = collapsible

    fun getFormName(): String = formName

    /**
     * Reports the expanded state as text. For example, when collapsed is false this returns
     * "true".
     */
    fun getExpandLabel(): String = (!collapsed).toString()

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val root = super.inflate(inflater, parent)

        // The content items are added before the header. The header is not placed in the content
        // holder; addItem renders it into the section_header view.
        addItems(*contentItems.toTypedArray())
        headerItem?.let { addItem(it) }

        bindToggle(root)

        return root
    }

    override fun findHolder(rootView: View): ViewGroup = rootView.findViewById(holderId)

    /**
     * The header is rendered at once only if the root view already exists. Otherwise it is only
     * recorded in items.
     */
    private fun addItem(item: BoundInput) {
        items.add(item)
        rootView?.let {
            renderInto(listOf(item), LayoutInflater.from(it.context), it.findViewById(R.id.section_header))
        }
    }

    private fun bindToggle(root: View) {
        val collapseIcon = root.findViewById<ImageView>(R.id.icon_collapse)
        val clickTarget = root.findViewById<ViewGroup>(R.id.header_title_icon)
        val holder = root.findViewById<ExpandableView>(holderId)

        // The holder always gets the expandable flag and the starting state. The visibility, the
        // icon and the click listener are set up only when the section is expandable and the click
        // target exists.
        holder.setExpandable(expandable)
        holder.setExpanded(!collapsed)

        if (expandable && clickTarget != null) {
            ViewBindings.setVisible(holder, !collapsed)

            if (collapseIcon != null) {
                // The icon shows the action that a tap will do. For example, a collapsed section
                // shows spid_ic_unfold_more.
                ViewBindings.setImage(collapseIcon, if (collapsed) R.drawable.spid_ic_unfold_more else R.drawable.spid_ic_unfold_less)
            }

            clickTarget.setOnClickListener {
                collapsed = !collapsed

                collapseIcon?.run {
                    val resId = if (collapsed) R.drawable.spid_ic_unfold_more else R.drawable.spid_ic_unfold_less
                    ResourceStrings2.animateIcon(this, resId)
                }

                holder.setExpanded(!collapsed)
            }
        }
    }

    /**
     * Acts only when the item is expandable, already inflated and in a different state from other.
     * It clicks the header so that the icon animation and the holder update happen as they would
     * after a user tap.
     */
    fun syncCollapsed(other: Section) {
        if (expandable && collapsed != other.isCollapsed()) {
            rootView?.run {
                findViewById<ViewGroup>(R.id.header_title_icon)?.callOnClick()
            }
        }
    }
}
