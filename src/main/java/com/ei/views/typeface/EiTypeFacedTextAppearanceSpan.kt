/*
 * Extends a text appearance span with a font name that is read once at construction. The font is
 * applied to the paint on every draw and every measure pass, so measured widths match the drawn
 * glyphs. The name is also written after the base fields when the span is parceled.
 */
package com.ei.views.typeface

import android.content.Context
import android.os.Parcel
import android.text.TextPaint
import android.text.style.TextAppearanceSpan
import android.text.style.UpdateAppearance
import app.ui.FontStyles.FontStyle
import app.ui.applyFont
import app.ui.getFontLabel
import com.ei.views.R

class EiTypeFacedTextAppearanceSpan(private val context: Context, appearance: Int) :
    TextAppearanceSpan(context, appearance), UpdateAppearance {
    @JvmField
    var _fontFamily: String
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(_fontFamily)
    }

    override fun updateDrawState(tp: TextPaint) {
        super.updateDrawState(tp)
        applyFont(tp, _fontFamily, context)
    }

    override fun updateMeasureState(p: TextPaint) {
        super.updateMeasureState(p)
        applyFont(p, _fontFamily, context)
    }

    init {
        _fontFamily = resolveFontName(context, appearance)
    }

    private fun resolveFontName(context: Context, appearance: Int): String {
        var attributes = intArrayOf(
            R.attr.font_family,
            R.attr.font_weight
        )
        // obtainStyledAttributes needs the attribute ids in ascending order, so the loop below
        // checks the id at each index instead of assuming positions.
        attributes.sort()
        val typedArray = context.obtainStyledAttributes(appearance, attributes)
        val len = attributes.size
        var fontFamily: String? = null
        var fontWeight = 0
        for (index in 0 until len) {
            val attrKey = attributes[index]
            if (attrKey == R.attr.font_family) {
                fontFamily = typedArray.getString(index)
            } else if (attrKey == R.attr.font_weight) {
                fontWeight = typedArray.getInt(index, fontWeight)
            }
        }
        typedArray.recycle()
        // Without font_family, the weight picks a FontStyle by ordinal, and a non-positive weight
        // counts as 0. For example, a weight of 2 picks the third style.
        return fontFamily ?: getFontLabel(
            FontStyle.values()[if (fontWeight > 0) fontWeight else 0],
            context
        )
    }
}
