/*
 * Animates an image's width percentage inside a percent layout, from zero to a target, behind a
 * start gate. Until startPending is called, animateTo only builds an animator and keeps it as
 * pending, replacing any earlier one. startPending opens the gate and starts that pending
 * animator. After that, animateTo starts each new animator at once. cancelAnimation drops the
 * pending animator and cancels the tracked running one.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.percentlayout.widget.PercentLayoutHelper

class ProgressImageAnimator(progressImageViewRetriever: () -> ImageView) {

    private var started = false
    private var runningAnimator: ValueAnimator? = null
    private var pendingAnimator: ValueAnimator? = null
    /**
     * The retriever is first called when createAnimator needs the view, which happens on the first
     * animateTo, not at construction.
     */
    private val imageView: ImageView by lazy(progressImageViewRetriever)

    /**
     * Once the gate is open, runningAnimator holds only the most recently started animator.
     */
    fun animateTo(value: Float) = if(started) {
        // Ejecuta la animación de inmediato
        runningAnimator = createAnimator(imageView, value).apply { start() }
    } else {
        // pospone la ejecución de la animción
        pendingAnimator = createAnimator(imageView, value)
    }

    fun startPending() {
        // inicia la animación que pudo estar pendiente
        started = true
        pendingAnimator?.let {
            it.start()
            runningAnimator = pendingAnimator
            pendingAnimator = null
        }
    }

    fun cancelAnimation() {
        // cancela la animación en ejecución si la hay
        pendingAnimator = null
        runningAnimator?.let {
            it.cancel()
            runningAnimator = null
        }
    }

    private fun createAnimator(view: View, value: Float) : ValueAnimator {
        // If the layout params are not percent params, info is null and each update only requests
        // a layout.
        val percentLayout = view.getLayoutParams() as? PercentLayoutHelper.PercentLayoutParams
        val info = percentLayout?.getPercentLayoutInfo()

        return ValueAnimator().apply {
            setFloatValues(0f, value)
            interpolator = AccelerateDecelerateInterpolator()
            // listener that draws the animation ...
            addUpdateListener { animator ->
                info?.apply {
                    // For example, animateTo(0.6f) raises widthPercent from 0 to 0.6 over 300 ms,
                    // after a 200 ms delay.
                    widthPercent = animator.getAnimatedValue() as? Float ?: 0f
                }
                view.requestLayout()
            }
            // ... using optimized rendering for the animation
            addListener(LayerTypeListener(view))
            duration = 300
            startDelay = 200
        }
    }

    class LayerTypeListener internal constructor(private val view: View) : AnimatorListenerAdapter() {
        /**
         * Holds the layer type in use before the animation so it can be restored at the end.
         * Animator.cancel also triggers onAnimationEnd, so cancelling restores it too.
         */
        private var previousLayerType = View.LAYER_TYPE_NONE

        override fun onAnimationStart(animator: Animator) {
            previousLayerType = view.getLayerType()
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        override fun onAnimationEnd(animator: Animator) {
            view.setLayerType(previousLayerType, null)
        }
    }
}
