// Replaces MPAndroidChart's chart view base: data, renderer, animation, tap highlight and marker.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.renderer.DataRenderer
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.abs

abstract class Chart<T : ChartData<*>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : View(context, attrs, defStyle) {

    val animator = ChartAnimator { postInvalidateOnAnimation() }
    val viewPortHandler = ViewPortHandler()
    val description = Description()
    val legend = Legend()
    var marker: IMarker? = null
    var renderer: DataRenderer? = null
    var isHighlightPerTapEnabled = true
    var dragDecelerationFrictionCoef = 0.9f
    var isTouchEnabled = true
        private set
    protected var highlighted: Array<Highlight>? = null

    var data: T? = null
        set(value) {
            field = value
            highlighted = null
            notifyDataSetChanged()
            invalidate()
        }

    fun setTouchEnabled(enabled: Boolean) {
        isTouchEnabled = enabled
    }

    fun animateXY(durationX: Int, durationY: Int, easingX: Easing.EasingFunction, easingY: Easing.EasingFunction) {
        animator.animateXY(durationX, durationY, easingX, easingY)
    }

    /** Recomputes what depends on the data (axis ranges). */
    open fun notifyDataSetChanged() {}

    /** The data sets that taps highlight; Highlight.dataSetIndex indexes this list. */
    protected open fun highlightSets(): List<IDataSet<out Entry>> = data?.dataSets.orEmpty().map { it }

    /** The pixel position of an entry, where the marker points. */
    protected abstract fun entryPixel(set: IDataSet<out Entry>, entry: Entry): PointF

    /** The entry nearest to the touched x, found in the data set nearest in pixels. */
    protected open fun getHighlightByTouchPoint(x: Float, y: Float): Highlight? {
        var best: Highlight? = null
        var bestDistance = Float.MAX_VALUE
        highlightSets().forEachIndexed { index, set ->
            set.values.forEach { entry ->
                val p = entryPixel(set, entry)
                val distance = abs(p.x - x) + abs(p.y - y) / 4
                if (distance < bestDistance) {
                    bestDistance = distance
                    best = Highlight(entry.x, entry.y, index)
                }
            }
        }
        return best
    }

    fun highlightValue(highlight: Highlight?) {
        highlighted = highlight?.let { arrayOf(it) }
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isTouchEnabled) return false
        if (event.action == MotionEvent.ACTION_UP && isHighlightPerTapEnabled) {
            val tapped = getHighlightByTouchPoint(event.x, event.y)
            highlightValue(if (tapped != null && highlighted?.firstOrNull()?.let { it.x == tapped.x && it.dataSetIndex == tapped.dataSetIndex } == true) null else tapped)
            performClick()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /** Sets the content area inside the view, leaving room for axis labels. */
    protected open fun calculateOffsets() {
        viewPortHandler.setChartDimens(width.toFloat(), height.toFloat(), 0f, 0f, 0f, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (data == null) return
        calculateOffsets()
        drawBackground(canvas)
        renderer?.drawData(canvas)
        highlighted?.let { highlights ->
            renderer?.drawHighlighted(canvas, highlights)
            highlights.forEach { h ->
                val set = highlightSets().getOrNull(h.dataSetIndex) ?: return@forEach
                val entry = set.values.firstOrNull { it.x == h.x } ?: return@forEach
                marker?.let { m ->
                    val p = entryPixel(set, entry)
                    m.refreshContent(entry, h)
                    m.draw(canvas, p.x, p.y)
                }
            }
        }
    }

    /** Axes, grid and other things under the data. */
    protected open fun drawBackground(canvas: Canvas) {}
}
