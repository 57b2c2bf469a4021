package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.CompoundButtonCompat

/**
 * Check box of the app's lists; a [themed] one draws its box in the theme's accent colour.
 */
open class BaseCheckBox(context: Context, attrs: AttributeSet?, themed: Boolean) : AppCompatCheckBox(context, attrs) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, false)

    init {
        if (themed) {
            themeAccentColor(context)?.let { CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(it)) }
        }
    }
}

/** The theme's accent colour, if the theme gives one. */
internal fun themeAccentColor(context: Context): Int? {
    val value = TypedValue()
    return if (context.theme.resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)) value.data else null
}
