package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Loads drawables with the given context's theme; without a context there is nothing to load.
 */
class DrawableProvider(private val context: Context?) {
    fun getDrawable(@DrawableRes resId: Int): Drawable? = context?.let { ContextCompat.getDrawable(it, resId) }
}
