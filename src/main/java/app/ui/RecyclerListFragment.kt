/*
 * Shows a list in a RecyclerView for subclasses. It inflates layoutRes and attaches a lazily built
 * RecyclerBaseAdapter, which calls back into this fragment to create and bind holders;
 * newViewHolder and bindItem are left to subclasses. Each item change goes to the adapter first,
 * then to refreshMode, which keeps a running count of header items and picks the EmptyMode the
 * adapter should use, and finally to updateEmptyState. The views exist only after createView has
 * run.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cic_prod.epasal.R

abstract class RecyclerListFragment : BaseFragment(), ItemProvider {
    companion object {
    }

    /**
     * These values are only passed to adapter.updateMode; refreshMode decides between defaultMode
     * and emptyMode.
     */
    enum class EmptyMode {
        ALWAYS, ALWAYS_BUT_LAST, NEVER, IF_CLICKABLE;
    }


    /**
     * Stable ids are set when the adapter is created, before the RecyclerView attaches to it,
     * because RecyclerView refuses that change once observers are registered.
     */
    open val adapter: RecyclerBaseAdapter by lazy { RecyclerBaseAdapter(this).apply { setHasStableIds(this@RecyclerListFragment.hasStableIds()) } }

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    var recyclerView: RecyclerView? = null
        private set
    private var emptyView: View? = null

    open fun isAutoLoadEnabled(): Boolean {
        return false
    }

    protected open fun isLoadingEnabled(): Boolean {
        return false
    }

    protected fun onListReady() {}

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mainView = inflater.inflate(layoutRes, container, false)

        // The !! throws if the layout has no view with recyclerId.
        recyclerView = mainView?.findViewById<RecyclerView>(recyclerId)!!

        val layoutManager: RecyclerView.LayoutManager = createLayoutManager()

        recyclerView?.apply {
            this.layoutManager = layoutManager
            adapter = this@RecyclerListFragment.adapter
            setHasFixedSize(this@RecyclerListFragment.hasFixedSize())
        }

        if (isAutoLoadEnabled()) {
            adapter.startAutoLoad()
        }

        // Scroll events reach the adapter only with a LinearLayoutManager or one of its
        // subclasses.
        if (layoutManager is LinearLayoutManager) {
            recyclerView?.apply {
                addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        this@RecyclerListFragment.adapter.onScrolled(recyclerView, dx, dy)
                    }
                })
            }
        }

        onListReady()

        if (emptyViewId != 0) {
            emptyView = mainView!!.findViewById(emptyViewId)
            updateEmptyState()
        }

        return mainView
    }

    override fun createHolder(viewType: Int): BindableItemView {
        return newViewHolder(viewType)
    }

    override fun bindHolder(model: Any?, holder: ItemViewHolder, item: SelectableItem) {
        // -1502 is the view type of the loading row
        if (holder.itemViewType == -1502) {
            adapter.onLoadingItemBound()
        }
        // bindItem runs for every row, the loading row included.
        bindItem(model, holder, item)
    }

    /**
     * Used while at least one header is present; emptyMode is used otherwise.
     */
    protected open val defaultMode: EmptyMode = EmptyMode.NEVER
    protected open val emptyMode: EmptyMode = EmptyMode.ALWAYS_BUT_LAST
    abstract fun newViewHolder(viewType: Int): BindableItemView
    abstract fun bindItem(list: Any?, holder: ItemViewHolder, item: SelectableItem)

    protected open val recyclerId: Int = R.id.recycler_view

    open val layoutRes: Int = R.layout.lisa_recycler_layout

    fun hasFixedSize(): Boolean {
        return false
    }

    fun hasStableIds(): Boolean {
        return false
    }

    val emptyViewId: Int
        get() = 0

    open fun clearItems() {
        try {
            adapter.clearItems()
            // The count is reset before refreshMode so that the mode is chosen with zero headers;
            // a failure is logged and the empty state is still updated.
            headerCount = 0
            refreshMode(null, null, null)
        } catch (e: Exception) {
            AnimUtils.logWarning("Unable to add items.")
        }
        updateEmptyState()
    }

    open fun replaceItems(items: ArrayList<SelectableItem>?, notify: Boolean = true) {
        if (items == null) {
            clearItems()
            headerCount = 0
            return
        }

        try {
            adapter.replaceItems(items, notify)
            // headerCount restarts at zero and refreshMode recounts it from the new list: two
            // -1500 items give 2, so defaultMode is chosen.
            headerCount = 0
            refreshMode(null, null, items)
        } catch (e: Exception) {
            AnimUtils.logWarning("Unable to replace items")
            AnimUtils.logError(e)
        }
        updateEmptyState()

    }

    open fun addItems(items: ArrayList<SelectableItem>) {
        try {
            // The count is not reset here, so headers in items add to those already counted: one
            // existing header plus one new gives 2.
            adapter.addItems(items)
            refreshMode(null, null, items)
        } catch (e: Exception) {
            AnimUtils.logWarning("Unable to add items.")
            AnimUtils.logError(e)
        }
        updateEmptyState()
    }

    open fun addItem(item: SelectableItem) {
        try {
            adapter.addItem(item)
            refreshMode(item, null, null)
        } catch (e: Exception) {
            AnimUtils.logWarning("Unable to add items.")
            AnimUtils.logError(e)
        }
        updateEmptyState()
    }

    protected fun updateEmptyState() {
        // This acts only after createView has found an empty view; INVISIBLE keeps the hidden
        // view's layout space.
        if ((emptyViewId != 0) && recyclerView != null && emptyView != null) {
            val emptyState = adapter.itemCount == 0

            recyclerView?.visibility = if (emptyState) View.INVISIBLE else View.VISIBLE
            emptyView?.visibility = if (emptyState) View.VISIBLE else View.INVISIBLE
        }
    }

    fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    fun setItemListener(listener: SelectionCallback) {
        val adapter: RecyclerBaseAdapter = adapter

        adapter.setItemListener(listener)
    }

    /**
     * Counts the -1500 items added so far; it changes only in refreshMode and in the resets inside
     * clearItems and replaceItems.
     */
    private var headerCount: Int = 0

    // items with code -1500 are counted as headers
    private fun refreshMode(
        addedItem: SelectableItem?,
        removedItem: SelectableItem?,
        items: ArrayList<SelectableItem>?
    ) {
        val emptyMode: EmptyMode = emptyMode
        if (addedItem != null) {
            if (addedItem.code == -1500) {
                headerCount++
            }
        } else if (removedItem != null) {
            if (removedItem.code == -1500) {
                headerCount--
            }
        } else if (items != null) {
            items.forEach {
                if (it.code == -1500) {
                    headerCount++
                }
            }
        }

        // With headerCount at 0 the adapter gets emptyMode, along with whether a loading row is
        // enabled.
        val showMode = if (headerCount > 0) defaultMode else emptyMode
        adapter.updateMode(showMode, isLoadingEnabled())
    }

}
