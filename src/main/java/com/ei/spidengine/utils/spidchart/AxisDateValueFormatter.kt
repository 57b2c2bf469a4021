package com.ei.spidengine.utils.spidchart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Labels an x axis whose positions are indexes into [xValues]: each label is the date at that
 * index (days since 1970-01-01) written with [format]. Positions outside the list get no label.
 */
class AxisDateValueFormatter(private val xValues: List<Float>, format: String) : ValueFormatter() {
    private val dateFormat = SimpleDateFormat(format, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val index = Math.round(value)
        if (index.toFloat() != value) return ""
        val days = xValues.getOrNull(index) ?: return ""
        return dateFormat.format(Date(TimeUnit.DAYS.toMillis(days.toLong())))
    }
}
