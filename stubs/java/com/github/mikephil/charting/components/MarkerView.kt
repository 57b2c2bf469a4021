// Replaces MPAndroidChart's view-based marker: lays itself out and draws above the touched point.
package com.github.mikephil.charting.components

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

open class MarkerView(context: Context) : FrameLayout(context), IMarker {

    override fun refreshContent(e: Entry, highlight: Highlight) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /** Draws centred above ([posX], [posY]), kept inside the canvas. */
    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val left = (posX - width / 2f).coerceIn(0f, (canvas.width - width).coerceAtLeast(0).toFloat())
        val top = (posY - height).coerceAtLeast(0f)
        val save = canvas.save()
        canvas.translate(left, top)
        draw(canvas)
        canvas.restoreToCount(save)
    }
}
