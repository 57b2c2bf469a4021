// Replaces MPAndroidChart's bar chart.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.renderer.BarChartRenderer

open class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BarLineChartBase<BarData>(context, attrs, defStyle), BarDataProvider {

    init {
        renderer = BarChartRenderer(this, animator, viewPortHandler)
    }

    override val barData: BarData? get() = data

    /** Bars are centred on their x, so the x range is widened by half a bar on each side. */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        val half = (data?.barWidth ?: 0f) / 2
        xAxis.calculate((data?.xMin ?: 0f) - half, (data?.xMax ?: 0f) + half)
    }
}
