// Replaces MPAndroidChart's bar data set.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

open class BarDataSet(values: List<BarEntry>, label: String?) : DataSet<BarEntry>(values, label), IBarDataSet
