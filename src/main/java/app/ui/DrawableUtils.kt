/*
 * Passes a drawable and a color on to AccountRepository.tintDrawable and returns its result.
 */
package app.ui

import android.graphics.drawable.Drawable

class DrawableUtils {
    companion object {
        fun tint(icon: Drawable, color: Int): Drawable{
          return AccountRepository.tintDrawable(icon, color)
        }
    }
}
