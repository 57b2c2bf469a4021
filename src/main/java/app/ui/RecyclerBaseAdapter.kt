package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cic_prod.epasal.R

/**
 * The adapter of the generic lists. Rows are [SelectableItem]s whose code is the view type; the
 * [provider] creates the row views and handles the clicks on them. A loading row can follow the
 * items and an empty row with a message can stand in for an empty list.
 */
open class RecyclerBaseAdapter @JvmOverloads constructor(
    private val provider: ItemProvider? = null,
) : RecyclerView.Adapter<ItemViewHolder>() {

    var recyclerView: RecyclerView? = null
        private set

    val items = ArrayList<SelectableItem>()

    private var dividerMode = RecyclerListFragment.EmptyMode.NEVER
    private var loadingEnabled = false
    private var autoLoad = false
    private var emptyMessage: String? = null
    private var itemListener: SelectionCallback? = null

    private val loadingItem = SelectableItem(LOADING_TYPE, null, false)

    /** Clicks on a row go to the provider with the row's data. */
    private val callbacks = object : CellCallbacks {
        override fun bindHolder(obj: Any?, holder: ItemViewHolder?, item: Item?) {
            if (holder != null && item != null) provider?.bindHolder(obj, holder, item)
        }
    }

    private val rows: List<SelectableItem>
        get() = when {
            items.isEmpty() && emptyMessage != null -> listOf(SelectableItem(EMPTY_TYPE, emptyMessage, false))
            loadingEnabled -> items + loadingItem
            else -> items
        }

    fun getItem(position: Int): SelectableItem = rows[position]

    open fun setItems(items: ArrayList<SelectableItem>, reset: Boolean) {
        if (reset) this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    open fun addItems(items: ArrayList<SelectableItem>) {
        val start = this.items.size
        val emptyRowShown = this.items.isEmpty() && emptyMessage != null
        this.items.addAll(items)
        if (emptyRowShown) notifyDataSetChanged() else notifyItemRangeInserted(start, items.size)
    }

    open fun addItem(item: SelectableItem) {
        val emptyRowShown = items.isEmpty() && emptyMessage != null
        items.add(item)
        if (emptyRowShown) notifyDataSetChanged() else notifyItemInserted(items.size - 1)
    }

    open fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    open fun replaceItems(items: ArrayList<SelectableItem>, notify: Boolean) {
        this.items.clear()
        this.items.addAll(items)
        if (notify) notifyDataSetChanged()
    }

    /** Shows [message] in an empty row while the list has no items. */
    fun setEmptyMessage(message: String?) {
        emptyMessage = message
        notifyDataSetChanged()
    }

    fun clearEmptyState() {
        emptyMessage = null
        notifyDataSetChanged()
    }

    /**
     * [mode] says which rows show their divider; [loadingEnabled] adds the loading row after the
     * items.
     */
    fun updateMode(mode: RecyclerListFragment.EmptyMode, loadingEnabled: Boolean) {
        val changed = mode != dividerMode || loadingEnabled != this.loadingEnabled
        dividerMode = mode
        this.loadingEnabled = loadingEnabled
        if (changed) notifyDataSetChanged()
    }

    fun setItemListener(listener: SelectionCallback) {
        itemListener = listener
    }

    /** From now on, scrolling to the loading row asks for the next items. */
    fun startAutoLoad() {
        autoLoad = true
    }

    fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!autoLoad || !loadingEnabled || dy <= 0) return
        val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        if (last == itemCount - 1) onLoadingItemBound()
    }

    /** The loading row is shown: the item listener loads the next items. */
    fun onLoadingItemBound() {
        itemListener?.clearSelection()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = getItem(position).code

    override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = provider?.createHolder(viewType)
            ?: throw IllegalStateException("No item provider to create view type $viewType")
        return ItemViewHolder(view, this, true)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val all = rows
        val item = all[position]
        holder.container.bind(item, all.getOrNull(position - 1), all.getOrNull(position + 1), holder, callbacks)
        holder.container.findViewById<View>(R.id.lisa_divider)?.visibility =
            if (showsDivider(item, position == all.size - 1)) View.VISIBLE else View.GONE
        if (item.code == LOADING_TYPE) provider?.bindHolder(null, holder, item)
    }

    private fun showsDivider(item: SelectableItem, last: Boolean): Boolean = when (dividerMode) {
        RecyclerListFragment.EmptyMode.ALWAYS -> true
        RecyclerListFragment.EmptyMode.ALWAYS_BUT_LAST -> !last
        RecyclerListFragment.EmptyMode.NEVER -> false
        RecyclerListFragment.EmptyMode.IF_CLICKABLE -> item.isVisible
    }

    companion object {
        const val LOADING_TYPE = -1502
        const val EMPTY_TYPE = -1503
    }
}
