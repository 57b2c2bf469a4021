package app.ui

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/** The colour the theme gives the attribute [attr]. */
@ColorInt
fun Context.color(@AttrRes attr: Int): Int = ColorResolver.resolve(this, attr)

/** Same as [color]. */
@ColorInt
fun Context.resolveColor(@AttrRes attr: Int): Int = color(attr)
