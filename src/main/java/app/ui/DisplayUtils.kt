package app.ui

import android.content.res.Resources

/** Screen measures. */
object DisplayUtils {
    /** The current screen width in pixels. */
    @JvmStatic
    fun getScreenWidth(res: Resources): Int = res.displayMetrics.widthPixels
}
