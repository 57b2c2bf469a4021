// Replaces MPAndroidChart's limit line: a labelled horizontal line at a value of an axis.
package com.github.mikephil.charting.components

import android.graphics.Color

class LimitLine(val limit: Float, val label: String?) : ComponentBase() {
    var lineColor = Color.RED
    var lineWidth = 2f
}
