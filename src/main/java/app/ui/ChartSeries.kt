package app.ui

import java.io.Serializable

/** One series of a chart: its points, how it is drawn and its colours. */
class ChartSeries(
    val title: String? = null,
    val type: Type? = null,
    val entries: ArrayList<Point>? = null,
    /** Bars (or lines) of an auto-origin series are split into positive and negative sets. */
    val isAutoOrigin: Boolean? = null,
    val barStyle: BarStyle? = null,
    /** Colours as "#RRGGBB" or "#AARRGGBB"; empty or null uses the default palette. */
    val colors: List<String>? = null,
) : Serializable {

    enum class Type { BAR, GROUP_BAR, LINE, PIE, HALF_PIE }

    enum class BarStyle { ROUNDED, SHARP }

    /** A point: its key (x, or slice name) and its value (y). */
    class Point(val key: ChartValue? = null, val value: ChartValue? = null) : Serializable
}
