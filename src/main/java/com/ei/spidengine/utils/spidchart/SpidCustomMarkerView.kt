/*
 * Draws a chart marker as a single TextView bubble added to the MarkerView. For each highlighted
 * entry, refreshContent sets the text before the base class positions and draws the marker.
 */
package com.ei.spidengine.utils.spidchart

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.TextView
import app.ui.ChartLabel
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

/** Chart marker: a rounded bubble with the point's series title and value. */
class SpidCustomMarkerView(context: Context) : MarkerView(context) {
    private val text = TextView(context).apply {
        setTextColor(Color.WHITE)
        // 6dp converted to pixels for the screen density. The vertical padding is half of this
        // value, and the full value also rounds the bubble's corners.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        background = GradientDrawable().apply {
            setColor(Color.argb(220, 33, 33, 33))
            cornerRadius = padding.toFloat()
        }
    }

    init {
        addView(text)
    }

    /** Longer texts wrap within [width] pixels. */
    fun setMaxWidth(width: Int) {
        text.maxWidth = width
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        val label = e.data as? ChartLabel
        // An entry carrying a ChartLabel shows its non-empty title and information on separate
        // lines. Any other entry shows its raw y value, so 12.5f gives "12.5".
        text.text = if (label != null) listOf(label.title, label.information).filter { it.isNotEmpty() }.joinToString("\n")
        else e.y.toString()
        super.refreshContent(e, highlight)
    }
}
