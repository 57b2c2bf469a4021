package app.ui

import android.view.animation.Animation
import android.view.animation.Transformation

/** Moves an [ArcProgressView] from the progress it shows to [target] percent. */
internal class ProgressAnimation(private val view: ArcProgressView, private val target: Int) : Animation() {
    private val start = view.shownProgress

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        view.showProgress(start + (target - start) * interpolatedTime)
    }
}
