/*
 * Draws a fixed text label in a leading margin laid out by MarginSpanBase.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint

class LabelSpan
(
    private val text: String,
    indent : Int,
    hangingIndent : Int,
    alwaysDraw : Boolean = false,
    applyToAllLines: Boolean = true,
): MarginSpanBase(indent, hangingIndent, applyToAllLines, alwaysDraw) {

    override fun drawContent(canvas: Canvas, paint: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int) {
        paint.style = Paint.Style.FILL
        color?.let { paint.color  = it }

        // Drawn at x=0; the baseline sits one descent above the line's bottom, which keeps
        // descenders inside the line.
        canvas.drawText(text,0f, bottom - paint.descent(), paint)
    }
}
