package app.ui

import java.io.Serializable

/**
 * What the chart marker shows for a point: the series title and the value text. For a point placed
 * by index on a date axis, [dateValue] holds its date in days since 1970-01-01; otherwise 0.
 */
data class ChartLabel(val title: String, val information: String, val dateValue: Float) : Serializable
