/*
 * Paints a light gray pill over the whole view and pulses the view's opacity while it is attached
 * to a window.
 */
package app.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Placeholder drawn where a title is still loading: a rounded bar whose opacity pulses. */
class TitleShimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    /**
     * REVERSE with INFINITE repeats the fade to 40% and back, 800 ms each way, until cancelled.
     */
    private val pulse = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.4f).apply {
        duration = 800
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
    }

    override fun onDraw(canvas: Canvas) {
        // Half the height as corner radius rounds the ends fully: height 24 gives radius 12.
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pulse.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelled on detach so the endless animation stops; attaching again restarts it.
        pulse.cancel()
        super.onDetachedFromWindow()
    }
}
