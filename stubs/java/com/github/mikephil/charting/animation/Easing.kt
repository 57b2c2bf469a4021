// Replaces MPAndroidChart's easing functions (only those the app uses).
package com.github.mikephil.charting.animation

object Easing {
    fun interface EasingFunction {
        fun getInterpolation(input: Float): Float
    }

    @JvmField
    val EaseInCubic = EasingFunction { it * it * it }
}
