// Replaces MPAndroidChart's value formatter: turns values into axis labels.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String =
        if (value == value.toLong().toFloat()) value.toLong().toString() else "%.2f".format(value)

    open fun getAxisLabel(value: Float, axis: AxisBase?): String = getFormattedValue(value)
}
