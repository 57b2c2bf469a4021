/*
 * Draws one dot per page of the bound pager's adapter in a centered row, redrawn whenever the
 * pager selects a page. The count is read from the adapter on each measure and draw, never stored.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Row of dots under a pager, one per page, the current page's dot drawn solid. Binding again
 * (after the adapter changed) refreshes the page count.
 */
class ViewPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var pager: ViewPager? = null
    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val gap = 8 * density
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val otherPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; alpha = 90 }

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            invalidate()
        }
    }

    fun setViewPager(viewPager: ViewPager?) {
        // Unhooking the old pager first keeps it from invalidating this view after a rebind;
        // requestLayout is needed because the width follows the page count.
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        viewPager?.addOnPageChangeListener(pageListener)
        requestLayout()
        invalidate()
    }

    private val pageCount: Int
        get() = pager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount
        // With density 2, radius 8 and gap 16 px: 3 pages need 3*16 + 2*16 = 80 px.
        val width = if (count == 0) 0 else (count * 2 * radius + (count - 1) * gap).toInt()
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((2 * radius).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount
        // One page draws no dot, though onMeasure still reserves one dot's width.
        if (count < 2) return
        val current = pager?.currentItem ?: 0
        val total = count * 2 * radius + (count - 1) * gap
        // Starts at the first dot's center: width 100 and total 80 give x = 18.
        var x = (width - total) / 2 + radius
        val y = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(x, y, radius, if (i == current) selectedPaint else otherPaint)
            x += 2 * radius + gap
        }
    }
}
