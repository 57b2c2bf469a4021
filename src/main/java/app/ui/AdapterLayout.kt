/*
 * Keeps one child view per adapter item: setting an adapter moves the data observer onto it and
 * rebuilds at once, and every later change or invalidation rebuilds all children from scratch.
 */
package app.ui

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.Adapter
import android.widget.LinearLayout

/** A LinearLayout whose children are the views of an [Adapter], rebuilt whenever its data changes. */
open class AdapterLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var adapter: Adapter? = null

    private val observer = object : DataSetObserver() {
        override fun onChanged() = populate()
        override fun onInvalidated() = populate()
    }

    open fun setAdapter(adapter: Adapter?) {
        this.adapter?.unregisterDataSetObserver(observer)
        this.adapter = adapter
        adapter?.registerDataSetObserver(observer)
        populate()
    }

    open fun getAdapter(): Adapter? = adapter

    private fun populate() {
        removeAllViews()
        val current = adapter ?: return
        // Passing null as convertView means no view is recycled, so each rebuild creates every
        // item view anew.
        for (i in 0 until current.count) addView(current.getView(i, null, this))
    }
}
