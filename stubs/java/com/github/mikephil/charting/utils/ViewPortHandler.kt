// Replaces MPAndroidChart's view port: the chart size, the content area inside the axis margins,
// and the mapping of values to pixels.
package com.github.mikephil.charting.utils

import android.graphics.RectF

class ViewPortHandler {
    val contentRect = RectF()
    var chartWidth = 0f
        private set
    var chartHeight = 0f
        private set

    fun setChartDimens(width: Float, height: Float, left: Float, top: Float, right: Float, bottom: Float) {
        chartWidth = width
        chartHeight = height
        contentRect.set(left, top, width - right, height - bottom)
    }

    /** Pixel x of [x] when the content spans [min]..[max]. */
    fun xPixel(x: Float, min: Float, max: Float): Float =
        contentRect.left + (x - min) / (max - min).takeIf { it != 0f }.let { it ?: 1f } * contentRect.width()

    /** Pixel y of [y] when the content spans [min]..[max] (larger values higher up). */
    fun yPixel(y: Float, min: Float, max: Float): Float =
        contentRect.bottom - (y - min) / (max - min).takeIf { it != 0f }.let { it ?: 1f } * contentRect.height()
}
