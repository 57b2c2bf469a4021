// Replaces MPAndroidChart's x axis.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {
    var position = XAxisPosition.TOP

    enum class XAxisPosition { TOP, BOTTOM }
}
