/*
 * Extends the bindable view so that items implementing Checkable pass their checked state to
 * onCheckedChanged on each bind, and the callbacks from that bind are kept for notifyItemClick.
 */
package app.ui

import android.content.Context
import android.widget.Checkable

/**
 * Представление элемента [Item], который можно выбрать.
 */
abstract class CheckableItemView : BindableItemView {
	constructor(context: Context?, layoutId: Int) : super(context, layoutId)
	constructor(context: Context?) : super(context)
	
	override fun bind(item: Item, previousItem: Item?, nextItem: Item?, holder: ItemViewHolder?, callbacks: CellCallbacks) {
		if (isCheckable && item is Checkable) {
			clickHandler = callbacks
			onCheckedChanged(item.isChecked)
		}
		super.bind(item, previousItem, nextItem, holder, callbacks)
	}
	
	protected open val isCheckable = true
	protected open fun onCheckedChanged(checked: Boolean) {}

	private var clickHandler: CellCallbacks? = null
	/**
	 * Does nothing until a bind with a Checkable item has stored the callbacks; then it reports
	 * the current object, holder and item.
	 */
	fun notifyItemClick() {
		if (isCheckable && clickHandler != null) {
			clickHandler?.bindHolder(currentObject, currentHolder, currentItem)
		}
	}
}
