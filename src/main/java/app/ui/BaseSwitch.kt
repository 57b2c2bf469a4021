package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * Switch of the app's lists; a [themed] one draws its thumb in the theme's accent colour.
 */
open class BaseSwitch(context: Context, attrs: AttributeSet?, themed: Boolean) : SwitchCompat(context, attrs) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, false)

    init {
        if (themed) {
            themeAccentColor(context)?.let { thumbTintList = ColorStateList.valueOf(it) }
        }
    }
}
