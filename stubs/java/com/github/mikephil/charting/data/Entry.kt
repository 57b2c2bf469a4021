// Replaces MPAndroidChart's data point: an x/y value with attached data (a label object).
package com.github.mikephil.charting.data

open class Entry @JvmOverloads constructor(var x: Float = 0f, var y: Float = 0f, var data: Any? = null)
