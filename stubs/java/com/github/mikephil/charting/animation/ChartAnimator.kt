// Replaces MPAndroidChart's animator: phases 0..1 along x and y that renderers scale values by.
package com.github.mikephil.charting.animation

import android.animation.ValueAnimator

class ChartAnimator(private val onUpdate: Runnable) {
    var phaseX = 1f
        private set
    var phaseY = 1f
        private set

    fun animateXY(durationX: Int, durationY: Int, easingX: Easing.EasingFunction, easingY: Easing.EasingFunction) {
        phaseX = 0f
        phaseY = 0f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = maxOf(durationX, durationY).toLong()
            addUpdateListener {
                val elapsed = it.currentPlayTime.toFloat()
                phaseX = easingX.getInterpolation((elapsed / durationX.coerceAtLeast(1)).coerceIn(0f, 1f))
                phaseY = easingY.getInterpolation((elapsed / durationY.coerceAtLeast(1)).coerceIn(0f, 1f))
                onUpdate.run()
            }
            start()
        }
    }
}
