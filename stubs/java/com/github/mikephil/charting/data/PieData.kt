// Replaces MPAndroidChart's pie chart data (one data set).
package com.github.mikephil.charting.data

class PieData(dataSet: PieDataSet?) : ChartData<PieDataSet>(listOfNotNull(dataSet))
