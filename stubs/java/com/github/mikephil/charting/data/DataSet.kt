// Replaces MPAndroidChart's data set base: entries, their bounds, colours and axis.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.IDataSet

abstract class DataSet<T : Entry>(final override val values: List<T>, final override val label: String?) : IDataSet<T> {
    private var colorList: List<Int> = listOf(Color.rgb(140, 234, 255))
    final override var axisDependency = YAxis.AxisDependency.LEFT
    final override var isDrawValuesEnabled = true
        private set

    override val yMin: Float get() = values.minOfOrNull { it.y } ?: 0f
    override val yMax: Float get() = values.maxOfOrNull { it.y } ?: 0f
    override val xMin: Float get() = values.minOfOrNull { it.x } ?: 0f
    override val xMax: Float get() = values.maxOfOrNull { it.x } ?: 0f
    override val colors: List<Int> get() = colorList

    fun setColors(colors: List<Int>?) {
        if (!colors.isNullOrEmpty()) colorList = colors.toList()
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }

    /** Whether entry icons are drawn; this stand-in draws none. */
    var isDrawIconsEnabled = false
        private set

    fun setDrawIcons(enabled: Boolean) {
        isDrawIconsEnabled = enabled
    }

    /** How far a highlighted pie slice moves out, in dp. */
    var selectionShift = 12f
        private set

    fun setSelectionShift(shift: Float) {
        selectionShift = shift
    }

    override fun getColor(index: Int): Int = colorList[Math.floorMod(index, colorList.size)]
}
