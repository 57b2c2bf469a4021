// Replaces MPAndroidChart's data renderer base.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.ViewPortHandler

abstract class DataRenderer(protected val mAnimator: ChartAnimator, protected val mViewPortHandler: ViewPortHandler) {
    protected val mRenderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    /**
     * The text size is a fixed 24 pixels, whereas MPAndroidChart uses 9 dp converted to pixels.
     */
    protected val mValuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; textSize = 24f }
    protected val mHighlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(120, 0, 0, 0) }

    abstract fun drawData(c: Canvas?)

    abstract fun drawHighlighted(c: Canvas?, highlights: Array<out Highlight>?)
}
