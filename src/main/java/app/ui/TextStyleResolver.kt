/*
 * Reads text size, text colour and a custom font style from a style resource, and turns the font
 * style into a loaded typeface.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import com.cic_prod.epasal.R

object TextStyleResolver {

    data class TextProperties(
        val typeface: Typeface?,
        val fontSize: Float?,
        @ColorInt
        val fontColor: Int?
    )

    @SuppressLint("Recycle")
    fun resolve(context: Context, @StyleRes styleResId: Int): TextProperties {
        /**
         * Each value is later read at the index its attribute has in this array.
         */
        val properties = intArrayOf(android.R.attr.textSize, android.R.attr.textColor, R.attr.fontStyle)
        val propertyTypedArray: TypedArray? = context.obtainStyledAttributes(styleResId, properties)

        var typeface: Typeface? = null
        var fontSize: Float? = null
        var fontColor: Int? = null
        var fontLabel: String? = null

        propertyTypedArray?.apply {
            // A missing attribute gives -1, which is clamped to 0 and so selects the first
            // FontStyle; a value past the end of values() throws.
            val fontIntAttribute = getInt(properties.indexOf(R.attr.fontStyle), -1)
            val fontStyle = FontStyles.FontStyle.values()[maxOf(0, fontIntAttribute)]
            fontLabel = FontLabels.getFontLabel(fontStyle, context)
            // A missing size gives 0f and a missing colour gives 0, so both are non-null whenever
            // the array is obtained.
            fontSize = getDimension(properties.indexOf(android.R.attr.textSize), 0f)
            fontColor = getColor(properties.indexOf(android.R.attr.textColor), 0)
            recycle()
        }
        /**
         * A typeface is loaded only when a font label was found; otherwise typeface stays null.
         */
        fontLabel?.run { typeface = loadTypeface(fontLabel!!, context) }
        return TextProperties(typeface, fontSize, fontColor)
    }
}
