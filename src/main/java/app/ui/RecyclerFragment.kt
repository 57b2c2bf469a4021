/*
 * Base for list screens that supplies built-in loading and empty rows, runs one deferred action
 * after its view exists and notifies a load listener once items arrive.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cic_prod.epasal.R

abstract class RecyclerFragment : RecyclerListFragment() {
    private var loadListener: LoadListener? = null
    override val defaultMode = EmptyMode.ALWAYS_BUT_LAST
    override val layoutRes: Int = R.layout.re_fragment_recycler_layout
    private var pendingAction: Runnable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A queued action runs once after the view is created and is then cleared, so it never
        // runs twice.
        pendingAction?.run()
        pendingAction = null
    }

    /**
     * Type -1503 gets a LoadingView and -1502 an EmptyView; any other type goes to the subclass
     * through newViewHolder.
     */
    override fun createHolder(type: Int): BindableItemView {
        // Built-in view types, the others come from the subclass
        val view = when (type) {
            -1503 -> LoadingView(requireContext())
            -1502 -> EmptyView(requireContext())
            else -> newViewHolder(type)
        }
        return view
    }

    override fun replaceItems(items: ArrayList<SelectableItem>?, forceNotify: Boolean) {
        super.replaceItems(items, forceNotify)
        // Only a non-null, non-empty list marks the screen loaded; replacing with an empty list
        // leaves the load state unchanged.
        if (loadListener != null && !items.isNullOrEmpty()) loadListener?.setLoaded(true)
    }

    override fun addItems(items: ArrayList<SelectableItem>) {
        super.addItems(items)
        if (loadListener != null && items.isNotEmpty()) loadListener?.setLoaded(true)
    }

    override fun addItem(item: SelectableItem) {
        super.addItem(item)
        loadListener?.setLoaded(true)
    }
}
