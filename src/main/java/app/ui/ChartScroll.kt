package app.ui

/** Horizontal scrolling of charts wider than their view. */
class ChartScroll {
    /** A chart that can show part of its x range and scroll through the rest. */
    interface Scrollable {
        /** Limits the view to a window of the x range and enables dragging. */
        fun initScroll()
    }

    companion object {
        /** x units visible at once in a scrolling chart. */
        const val VISIBLE_X_RANGE = 6f
    }
}
