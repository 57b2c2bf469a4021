/*
 * Holds a gradient as parallel position and color arrays, and interpolate overwrites them in place
 * from two other gradients. The companion adds a delayed Lottie start and an array-to-list view.
 */
package app.ui

import com.airbnb.lottie.LottieAnimationView
import java.util.concurrent.TimeUnit

class GradientColors(val positions: FloatArray, val colors: IntArray) {

    companion object {
        fun LottieAnimationView.startDelayed(time: Long = 200, timeUnit: TimeUnit = TimeUnit.MILLISECONDS){
            BackgroundRunner.runDelayed({
                playAnimation()
            }, timeUnit.toMillis(time), true)
        }

        fun <T : Any?> Array<out T>.toList(): List<T> {
            return this.asList()
        }
    }

    val size: Int
        get() = this.colors.size

    /**
     * Writes into this gradient's own arrays, so they must be at least as long as color1's. Both
     * inputs must have the same number of colors.
     */
    fun interpolate(color1: GradientColors, color2: GradientColors, t: Float) {
        require(color1.colors.size == color2.colors.size) { "Cannot interpolate between gradients. Lengths vary (${color1.colors.size} vs ${color2.colors.size})" }
        for (i in color1.colors.indices) {
            positions[i] = MathUtils.lerp(color1.positions[i], color2.positions[i], t)
            colors[i] = Base64Codec.interpolateColor(t, color1.colors[i], color2.colors[i])
        }
    }
}
