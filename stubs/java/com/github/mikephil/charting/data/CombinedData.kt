// Replaces MPAndroidChart's combined data: line and bar data drawn in one chart.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IDataSet

class CombinedData : ChartData<IDataSet<out Entry>>(emptyList()) {
    var lineData: LineData? = null
        private set
    var barData: BarData? = null
        private set

    override val dataSets: List<IDataSet<out Entry>>
        get() = lineData?.dataSets.orEmpty() + barData?.dataSets.orEmpty()

    fun setData(data: LineData) {
        lineData = data
    }

    fun setData(data: BarData) {
        barData = data
    }
}
