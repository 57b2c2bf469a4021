/*
 * Reserves a leading margin in text layout and lets subclasses draw into it through drawContent,
 * restoring the paint's colour and style afterwards.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import android.text.style.UpdateAppearance

abstract class MarginSpanBase
(
        protected var indent : Int,
        protected var hangingIndent : Int,
        private val applyToAllLines: Boolean = true,
        private val alwaysDraw : Boolean = false,
        val color : Int? = null
) : LeadingMarginSpan, UpdateAppearance  {

    override fun getLeadingMargin(first: Boolean): Int {
        // E.g. indent 10 and hangingIndent 20 give 30 on every line, or only on the first line
        // when applyToAllLines is false.
        return if(applyToAllLines || first) indent + hangingIndent else 0
    }

    override fun drawLeadingMargin(c: Canvas?, p: Paint?, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence?, start: Int, end: Int, first: Boolean, layout: Layout?) {
        // Without alwaysDraw, content is drawn only on a paragraph's first line.
        if(alwaysDraw || first){ // first item always
            AccountRepository.preservePaint(p, c){
                paint, canvas -> run {
                    val style = paint.style
                    val color = paint.color

                    drawContent(canvas, paint, x, dir, top, baseline, bottom)

                    // Undo drawContent's colour and style changes so later text uses the original
                    // paint.
                    paint.color = color
                    paint.style = style
                }
            }
        }
    }

    abstract fun drawContent(canvas : Canvas, paint : Paint, x : Int, dir : Int, top : Int, baseline: Int, bottom: Int)

}
