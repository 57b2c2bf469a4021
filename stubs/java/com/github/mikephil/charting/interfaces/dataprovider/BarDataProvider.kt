// Replaces MPAndroidChart's bar data provider: what a bar renderer reads from its chart.
package com.github.mikephil.charting.interfaces.dataprovider

import android.graphics.PointF
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData

interface BarDataProvider {
    val barData: BarData?

    /** The pixel position of value ([x], [y]) on the given y axis. */
    fun valueToPixel(x: Float, y: Float, axis: YAxis.AxisDependency): PointF
}
