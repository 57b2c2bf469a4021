// Replaces MPAndroidChart's line chart data.
package com.github.mikephil.charting.data

class LineData(dataSets: List<LineDataSet>) : ChartData<LineDataSet>(dataSets)
