// Replaces MPAndroidChart's bar chart data, with bar width and grouping.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarData(dataSets: List<IBarDataSet>) : ChartData<IBarDataSet>(dataSets) {
    /** Bar width in x units. */
    var barWidth = 0.85f

    /**
     * Places the i-th entry of every set side by side in group i: groups start at [fromX], each
     * is groupSpace + sets x (barWidth + barSpace) wide, and bars are centred in their slot.
     */
    fun groupBars(fromX: Float, groupSpace: Float, barSpace: Float) {
        val slot = barWidth + barSpace
        val groupWidth = groupSpace + slot * dataSets.size
        val groups = dataSets.maxOfOrNull { it.values.size } ?: 0
        for (group in 0 until groups) {
            val start = fromX + group * groupWidth + groupSpace / 2
            dataSets.forEachIndexed { set, dataSet ->
                dataSet.values.getOrNull(group)?.x = start + set * slot + slot / 2
            }
        }
    }
}
