// Replaces MPAndroidChart's line data set.
package com.github.mikephil.charting.data

class LineDataSet(values: List<Entry>, label: String?) : DataSet<Entry>(values, label) {
    var lineWidth = 1f
}
