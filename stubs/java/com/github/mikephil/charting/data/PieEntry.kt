// Replaces MPAndroidChart's pie slice value, with its label.
package com.github.mikephil.charting.data

class PieEntry @JvmOverloads constructor(value: Float, val label: String? = null, data: Any? = null) :
    Entry(0f, value, data)
