package app.ui

import java.io.Serializable

/** A chart as the server describes it: its series and display options. */
class ChartModel(
    val data: ArrayList<ChartSeries>? = null,
    /** Value of the origin line, drawn as a limit line. */
    val origin: ChartValue? = null,
    val originDescription: String? = null,
    /** Whether points can be tapped to show their marker. */
    val interaction: Boolean? = null,
    val isLegendVisible: Boolean? = null,
    val isVerticalGridEnable: Boolean? = null,
    val isScrollable: Boolean? = null,
    val displayedAxis: AxisSide? = null,
    val gridAxis: GridAxis? = null,
    /** Centre text of a half pie. */
    val text: String? = null,
) : Serializable {

    /** Whether lines and bars are drawn together. */
    val hasCombinedData: Boolean
        get() = data.orEmpty().let { series ->
            series.any { it.type == ChartSeries.Type.LINE } &&
                series.any { it.type == ChartSeries.Type.BAR || it.type == ChartSeries.Type.GROUP_BAR }
        }

    /** Which y axis is shown. */
    enum class AxisSide { LEFT, RIGHT, BOTH }

    /** Which grid lines are drawn. */
    enum class GridAxis { HORIZONTAL, VERTICAL, BOTH, NONE }
}
