// Replaces MPAndroidChart's pie data set.
package com.github.mikephil.charting.data

class PieDataSet(values: List<PieEntry>, label: String?) : DataSet<PieEntry>(values, label)
