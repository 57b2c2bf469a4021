// Replaces MPAndroidChart's combined chart: bars and lines on shared axes.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.renderer.CombinedChartRenderer

open class CombinedChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BarLineChartBase<CombinedData>(context, attrs, defStyle), BarDataProvider {

    init {
        renderer = CombinedChartRenderer(this, animator, viewPortHandler)
    }

    override val barData: BarData? get() = data?.barData

    /** Taps highlight bars when there are any, so highlight indexes are bar data set indexes. */
    override fun highlightSets(): List<IDataSet<out Entry>> =
        data?.barData?.dataSets?.takeIf { it.isNotEmpty() } ?: data?.lineData?.dataSets.orEmpty()
}
