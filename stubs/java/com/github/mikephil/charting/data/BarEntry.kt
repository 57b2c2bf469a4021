// Replaces MPAndroidChart's bar data point.
package com.github.mikephil.charting.data

open class BarEntry @JvmOverloads constructor(x: Float, y: Float, data: Any? = null) : Entry(x, y, data)
