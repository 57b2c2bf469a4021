package app.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

/** Animates the height of views (expanding and collapsing rows). */
object ViewAnimator {

    /**
     * Moves [view]'s height from its current height to [toHeight] pixels over [durationMs];
     * [listener] follows the animation.
     */
    @JvmStatic
    fun animate(view: View?, toHeight: Int, durationMs: Long, listener: Animator.AnimatorListener?) {
        view ?: return
        ValueAnimator.ofInt(view.height, toHeight).apply {
            duration = durationMs
            addUpdateListener {
                view.layoutParams = view.layoutParams.apply { height = it.animatedValue as Int }
            }
            listener?.let { addListener(it) }
            start()
        }
    }
}
