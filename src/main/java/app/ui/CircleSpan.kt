/*
 * Draws a filled circle marker in a leading margin laid out by MarginSpanBase.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint

class CircleSpan
(
    indent : Int,
    hangingIndent : Int,
    private val radius: Float = 5.0f,
    alwaysDraw : Boolean = false,
    applyToAllLines: Boolean = true,
) : MarginSpanBase(indent, hangingIndent, applyToAllLines, alwaysDraw) {

    override fun drawContent(canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int) {
        paint.style = Paint.Style.FILL
        color?.let { paint.color  = it }
        // Centre x is the radius, so the circle meets x=0; centre y is the line's middle minus
        // half the radius plus the descent.
        canvas.drawCircle(radius, top + ((bottom - top) / 2) - (radius/2) + paint.descent() , radius, paint)
    }
}
