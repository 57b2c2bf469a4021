package app.ui

import android.util.TypedValue

/**
 * The background given to clickable form rows: the theme's selectable item background.
 */
object ClickableStyle {

    @JvmStatic
    fun backgroundRes(): Int {
        val value = TypedValue()
        Res.appContext().theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        return value.resourceId
    }
}
