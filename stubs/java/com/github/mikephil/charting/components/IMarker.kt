// Replaces MPAndroidChart's marker interface: the bubble drawn at a highlighted entry.
package com.github.mikephil.charting.components

import android.graphics.Canvas
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

interface IMarker {
    fun refreshContent(e: Entry, highlight: Highlight)
    fun draw(canvas: Canvas, posX: Float, posY: Float)
}
