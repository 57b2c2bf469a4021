package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * A list cell that inflates its layout into itself and binds one item at a time. A layout of 0
 * leaves the cell empty until [setContentView] is called.
 */
abstract class BaseCardView @JvmOverloads constructor(context: Context, layoutRes: Int = 0) : FrameLayout(context) {
    init {
        if (layoutRes != 0) setContentView(layoutRes)
    }

    /** Replaces the cell's content with the given layout. */
    fun setContentView(layoutRes: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutRes, this, true)
    }

    abstract fun bind(item: Any?, selectable: SelectableItem)
}
