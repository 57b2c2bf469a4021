package app.ui

import android.content.Context
import android.view.LayoutInflater

/**
 * A list cell that inflates its layout into itself and binds one item at a time. A layout of 0
 * leaves the cell empty until [setContentView] is called.
 */
abstract class BaseCardView @JvmOverloads constructor(context: Context, layoutRes: Int = 0) : BindableItemView(context) {
    init {
        if (layoutRes != 0) setContentView(layoutRes)
    }

    /** Whether the cell can be selected in its list. */
    open val isSelectable: Boolean = false

    /** Replaces the cell's content with the given layout. */
    override fun setContentView(layoutId: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutId, this, true)
    }

    abstract fun bind(item: Any?, selectable: SelectableItem)

    /** The list hands the cell its object and wrapper through [bind]. */
    override fun bindContent(content: Any?, item: Item) = bind(content, item)

    /** The view taking the clicks on this cell: the whole cell unless a subclass names a part of it. */
    open fun getClickableContent(): android.view.View = this
}
