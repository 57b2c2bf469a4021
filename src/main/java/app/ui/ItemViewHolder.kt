/*
 * Holds a BindableItemView for the recycler, either directly or, when wrap is true, inside a new
 * FrameLayout given full-width, wrap-content params from the recycler's layout manager.
 */
package app.ui

import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(val container: BindableItemView, adapter: RecyclerBaseAdapter, wrap: Boolean) : RecyclerView.ViewHolder(if (wrap) FrameLayout(container.context) else container) {
	init {
		//Оборачиваем представление в FrameLayout с параметрами менеджера разметки
		if (wrap) {
			itemView.layoutParams = adapter.recyclerView?.run {
				layoutManager?.generateLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
			}
			(itemView as? FrameLayout)?.addView(container)
		}
	}
}
