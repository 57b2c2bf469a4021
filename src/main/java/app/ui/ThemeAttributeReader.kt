/*
 * Reads theme or style attributes and string resources. Every typed getter goes through
 * readAttribute, which obtains a TypedArray for the fixed PermissionUtils.AttrIds.allIds set from
 * the theme or a given style, applies the getter and recycles the array.
 */
package app.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable

class ThemeAttributeReader(private val context: Context) : StringResolver {
    /**
     * Reads from the given style rather than from the current theme.
     */
    fun getString(attrRes: Int, styleRes: Int): String? = readAttribute({ it.getString(attrRes) }, styleRes)

    /** The string [resId], or the string [default] when [resId] names none. */
    override fun resolve(resId: Int, default: Int): String =
            try {
                context.getString(resId)
            } catch (e: android.content.res.Resources.NotFoundException) {
                context.getString(default)
            }

    fun getDrawable(attrRes: Int): Drawable? = readAttribute({ it.getDrawable(attrRes) })

    fun getBoolean(attrRes: Int) = readAttribute({ it.getBoolean(attrRes, false) })

    fun getResourceId(attrRes: Int, default: Int) =
            readAttribute({ it.getResourceId(attrRes, default) })
    fun getColor(attrRes: Int, defaultColor: Int) =
            readAttribute({ it.getColor(attrRes, defaultColor) })
    fun getDimension(attrRes: Int, defaultDimen: Float) =
            readAttribute({ it.getDimension(attrRes, defaultDimen) })

    /**
     * TypedArray getters take an index into the requested attribute array, so attrRes is used as a
     * position in allIds.
     */
    private fun <T> readAttribute(block: (TypedArray) -> T, styleRes: Int? = null): T {
        val array: TypedArray = if (styleRes == null)
            context.theme.obtainStyledAttributes(PermissionUtils.AttrIds.allIds)
        else
            context.obtainStyledAttributes(styleRes, PermissionUtils.AttrIds.allIds)
        // The value is taken before recycle, since a recycled TypedArray must not be read.
        val result = block(array)
        array.recycle()
        return result
    }
}
