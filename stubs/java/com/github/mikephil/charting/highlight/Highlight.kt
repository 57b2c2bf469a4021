// Replaces MPAndroidChart's highlight: the touched entry (x, y) of a data set.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int)
