// Replaces MPAndroidChart's chart data base: the data sets of a chart and their bounds.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IDataSet

open class ChartData<T : IDataSet<out Entry>>(dataSets: List<T>) {
    open val dataSets: List<T> = dataSets.toList()

    val yMin: Float get() = dataSets.minOfOrNull { it.yMin } ?: 0f
    val yMax: Float get() = dataSets.maxOfOrNull { it.yMax } ?: 0f
    val xMin: Float get() = dataSets.minOfOrNull { it.xMin } ?: 0f
    val xMax: Float get() = dataSets.maxOfOrNull { it.xMax } ?: 0f
}
