package app.ui

import android.view.View
import android.view.ViewTreeObserver

/**
 * Continues the splash logo's movement on the next screen: the logo starts at the y position it
 * had on the previous screen and glides to its place, then the content fades in. Without a
 * previous position (negative) both simply show.
 */
object LogoTransition {

    private const val DURATION_MS = 400L

    @JvmStatic
    fun animateLogo(previousY: Float?, logo: View?, content: View?) {
        if (logo == null || previousY == null || previousY < 0f) {
            content?.alpha = 1f
            return
        }
        content?.alpha = 0f
        logo.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                logo.viewTreeObserver.removeOnPreDrawListener(this)
                logo.translationY = previousY - logo.y
                logo.animate()
                    .translationY(0f)
                    .setDuration(DURATION_MS)
                    .withEndAction { content?.animate()?.alpha(1f)?.setDuration(DURATION_MS)?.start() }
                    .start()
                return true
            }
        })
    }
}
