package app.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Reads colours and drawables that the current theme gives to attributes. */
object ColorResolver {
    /** The colour the theme gives to [attr]; 0 when the theme does not set it. */
    @JvmStatic
    fun resolve(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int = resolve(context, attr)

    @JvmStatic
    fun resolveDrawable(context: Context, attr: Int): Drawable? {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
        return ContextCompat.getDrawable(context, value.resourceId)
    }

    /** The theme the fragment was opened with (its "SPID_THEME_EXTRA" argument), if any. */
    @JvmStatic
    fun resolve(fragment: Fragment): ThemeId? =
        fragment.arguments?.getSerializable("SPID_THEME_EXTRA") as? ThemeId
}
