// Replaces MPAndroidChart's data set interface (the members the app reads).
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry

interface IDataSet<T : Entry> {
    val values: List<T>
    val label: String?
    val yMin: Float
    val yMax: Float
    val xMin: Float
    val xMax: Float
    val colors: List<Int>
    var axisDependency: YAxis.AxisDependency
    val isDrawValuesEnabled: Boolean

    /** The colour of entry [index]; colours repeat when there are fewer colours than entries. */
    fun getColor(index: Int): Int
}
