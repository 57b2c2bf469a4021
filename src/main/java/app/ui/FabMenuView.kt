package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/**
 * The floating buttons of a SPID list: one button per inline action and, when there are more
 * actions than [setShowActions] allows, a "more" button that unfolds the others. A click reports
 * the id of the [FabItem] to the listener. Scrolling the attached list down hides the buttons.
 */
class FabMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var items: List<FabItem> = emptyList()
    private var showActions = Int.MAX_VALUE
    private var moreActionText: String? = null
    private var listener: ItemSelectionContract? = null
    private var expanded = false

    init {
        orientation = VERTICAL
        gravity = Gravity.END or Gravity.BOTTOM
    }

    fun setFabItem(item: FabItem) = setFabItems(listOf(item))

    fun setFabItems(items: List<FabItem>) {
        this.items = items
        expanded = false
        rebuild()
    }

    fun setMoreActionText(text: String?) {
        moreActionText = text
        rebuild()
    }

    /** How many actions are shown as buttons before the "more" button. */
    fun setShowActions(count: Int) {
        showActions = count
        rebuild()
    }

    fun setListener(listener: ItemSelectionContract?) {
        this.listener = listener
    }

    /** Hides the buttons while [recyclerView] scrolls down and shows them when it scrolls up. */
    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) animate().translationY(height.toFloat()).alpha(0f)
                else if (dy < 0) animate().translationY(0f).alpha(1f)
            }
        })
    }

    private fun rebuild() {
        removeAllViews()
        val folded = items.size > showActions
        val shown = if (folded && !expanded) items.take(showActions) else items
        shown.forEach { item -> addView(createButton(item.title, item) { listener?.onItemClick(this, item.id) }) }
        if (folded && !expanded) {
            addView(createButton(moreActionText, null) {
                expanded = true
                rebuild()
            })
        }
    }

    private fun createButton(title: String?, item: FabItem?, onClick: () -> Unit): View =
        ExtendedFloatingActionButton(context).apply {
            text = title
            contentDescription = title
            item?.icon?.let { icon = it }
            setOnClickListener { onClick() }
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = (8 * resources.displayMetrics.density).toInt()
            }
        }
}
