/*
 * Binds a SpidItem onto a list cell whose views are collected once, during construction, into a
 * map keyed by resource name. Each bind first clears the cell. Text is emptied, clickable text
 * views are detached and hidden, images are reset to a transparent pixel and ValueView children
 * are hidden. It then maps the item through ViewMapper, fills the sub-item containers, attaches
 * the click listener to the click target and applies mapped items last. The first bind places sub
 * items through AccountRepository.bindSubItem, and later binds map sub items onto the existing
 * children of their containers.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R
import java.util.HashMap

abstract class BaseItemView(context: Context, protected val fragment: Fragment, layoutRes: Int) : CheckableItemView(context, layoutRes) {
    // Sub item views are created on the first bind and only rebound afterwards
    private var useNestedLayout = false
    private var expanded = false

    /**
     * Filled only by registerViews from init. When two views share an id, the one visited last in
     * depth-first order wins.
     */
    val viewsById = HashMap<String, View>()

    /**
     * Computed once on first read, after init has filled viewsById, so later changes to the map
     * are not reflected.
     */
    val textViews by lazy {
        viewsById.filterValues { it is TextView && !it.isExcludedFromReset() }
            .mapValues { it.value as TextView }
    }

    val imageViews by lazy {
        viewsById.filterValues { it is ImageView && !it.isExcludedFromReset() }
            .mapValues { it.value as ImageView }
    }

    /**
     * Kept here rather than in viewsById, so the per-bind reset never touches it.
     */
    var overflowButton: View? = null
    var contextualButton: View? = null

    private val checkBoxes by lazy {
        viewsById.filterValues { it is ValueView }
    }

    override val isCheckable: Boolean
        get() = expanded

    init {
        registerViews(this)
    }

    open fun applyMappedItems(spidItem: SpidItem) {
        spidItem.mappedItems?.apply {
            AccountRepository.mappedItemsBinder().bind(this@BaseItemView, spidItem)
        }
    }

    private fun registerViews(view: View) {
        // The overflow and contextual views return early, so neither they nor any of their
        // descendants are registered in viewsById.
        if (view.id == R.id.overflow) {
            overflowButton = view
            return
        }

        if (view.id == R.id.contextual) {
            contextualButton = view
            return
        }

        if (view.getId() != View.NO_ID) {
            viewsById[view.getId().toResourceName(resources)] = view
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                registerViews(view.getChildAt(i))
            }
        }
    }

    override fun bindContent(content: Any?, item: SelectableItem) {
        // Content that is not a SpidItem leaves the view untouched.
        if (content is SpidItem) {

            textViews.forEach { (_, textView) ->
                textView.text = null
                // A text view with a click listener loses it and is set GONE, so it stays hidden
                // unless later steps of this bind change it.
                if (textView.hasOnClickListeners()) {
                    textView.setOnClickListener(null)
                    textView.visibility = View.GONE
                }
            }

            imageViews.forEach { (_, imageView) ->
                imageView.setTag(R.id.spid_technical_image_url, null)
                imageView.setImageResource(R.drawable.transparent_pixel)
            }

            checkBoxes.forEach { (_, view) ->
                view.visibility = View.GONE
            }

            // A skipped item still gets the reset above and the click and mapped-item steps below,
            // so it shows the cleared views.
            if (!shouldSkipBinding(content)) {
                ViewMapper.mapItem(fragment, this, content)

                // bindSubItems sets this flag, so only the first bind of this view goes there and
                // every later bind goes to bindNestedItems.
                if (useNestedLayout) {
                    bindNestedItems(content)
                } else {
                    bindSubItems(content)
                }
            }

            if (content.isClickable) {
                ResourceStrings2.findClickTarget(this)?.setOnClickListener(clickListener)
            }

            // Runs after ViewMapper, and runs even when binding was skipped.
            applyMappedItems(content)
        }
    }

    override fun setupClickListener(item: SelectableItem, provider: CellCallbacks) {
        // When a click target exists and the item is not a persistent SpidState, bindContent
        // attaches the listener to that target instead of using the base setup.
        if (item is SpidState && item.persistent ||
            ResourceStrings2.findClickTarget(this) == null) {
            super.setupClickListener(item, provider)
        }
    }

    private fun bindSubItems(parentItem: SpidItem) {
        useNestedLayout = true

        if (parentItem.isSubSelectableList) {
            val parentFragment = fragment as? SectionListFragment
            if (parentFragment != null) {
                val totalItemCount = parentFragment.adapter2.items.size
                val visibleItemCount = parentFragment.updateEmptyState
                // Disabled only when the visible count reaches the total and the total is within
                // maximumElements. With 5 of 5 visible and a maximum of 10 they are disabled, but
                // with 12 of 12 visible they stay enabled.
                val shouldSubItemsBeEnabled = !(visibleItemCount >= totalItemCount &&
                        totalItemCount <= parentFragment.maximumElements)

                parentItem.forEachSubItems { spidItem, item ->
                    (findViewById<ViewGroup>(spidItem.spidPositionId))?.apply {
                        AccountRepository.bindSubItem(fragment, item, this).itemView?.apply {
                            findViewById<BaseCheckBox>(R.id.spid_technical_checkbox)
                                ?.run {
                                isChecked = item.selectionState == ListItem3.Selection.SELECTED
                                ViewVisibility.setVisible(this, parentFragment.startInSelectableState)
                                // A checked box stays enabled even when the rest are disabled.
                                isEnabled = shouldSubItemsBeEnabled || isChecked
                            }
                        }
                    }
                }
            }
        } else {
            parentItem.forEachSubItems { spidItem, item ->
                (findViewById<ViewGroup>(spidItem.spidPositionId))?.apply {
                    AccountRepository.bindSubItem(fragment, item, this)
                }
            }
        }
    }

    private fun bindNestedItems(parentItem: SpidItem) {
        parentItem.forEachSubItemsIndexed {
            spidItem, item, index ->
            val viewContent = findViewById<ViewGroup>(spidItem.spidPositionId)
                ?.run {
                    // ManagedItemLayout containers are skipped, so their children are not
                    // remapped.
                    if (this is ManagedItemLayout) {
                        null
                    } else {
                        this
                    }
                }
            viewContent?.run {
                // The sub item at position index is mapped onto the container's child at the same
                // position.
                ViewMapper.mapItem(fragment,
                    (this).getChildAt(index), item)
            }
        }
    }

    /**
     * Returning true keeps the cleared state and skips mapping and sub-item binding for that item.
     */
    protected open fun shouldSkipBinding(spidItem: SpidItem): Boolean {
        return false
    }
}

/**
 * The SPID engine's own views (ids named spid_technical_...) keep their content when an item view
 * is cleared for a new item; only the views showing the item's outputs are reset.
 */
private fun View.isExcludedFromReset(): Boolean =
    id != View.NO_ID && runCatching { resources.getResourceEntryName(id) }.getOrNull()?.startsWith("spid_technical_") == true
