package app.ui

import android.content.Context
import com.cic_prod.epasal.R

/**
 * Resources a theme may replace (animations, icons), listed by index in the theme resources
 * array; an index the array does not define gives the default.
 */
class ThemeResources(private val context: Context) {

    fun getResourceId(index: Int, defaultResId: Int): Int {
        val values = context.resources.obtainTypedArray(R.array.theme_resources)
        try {
            return if (index < values.length()) values.getResourceId(index, defaultResId) else defaultResId
        } finally {
            values.recycle()
        }
    }
}
