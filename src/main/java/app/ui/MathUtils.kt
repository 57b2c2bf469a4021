package app.ui

import kotlin.math.roundToInt

/**
 * Float helpers for drawing and layout.
 */
object MathUtils {

    /** The value between [start] and [end] at fraction [t] (0 gives start, 1 gives end). */
    @JvmStatic
    fun lerp(start: Float, end: Float, t: Float): Float = start + (end - start) * t

    @JvmStatic
    fun round(value: Float): Int = value.roundToInt()

    /** A layout size in pixels, rounded to the nearest whole pixel. */
    @JvmStatic
    fun roundToPixel(value: Float): Int = value.roundToInt()
}
