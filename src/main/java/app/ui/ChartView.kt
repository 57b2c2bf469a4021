/*
 * Turns a ChartModel into one MPAndroidChart view inside this layout, with its own legend and an
 * optional fullscreen button. setChart drives everything in order. It stores the model, date
 * format and origin, inflates a chart layout that matches the series types, and sorts each series'
 * entries by key. It then builds pie, line, bar or combined data sets and attaches them, and
 * finally sets the marker, interaction, legend and button. Bar and line sets come from
 * createBarDataSets and createLineDataSets. These split ordinary series, which are aligned on a
 * shared x list, from auto-origin series, which are split into non-negative and negative sets. The
 * axis helpers read the stored chartModel, dateFormat and originValue fields, so setChart writes
 * those before any data is built.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.ChartModel.AxisSide
import app.ui.ChartModel.GridAxis
import app.ui.ChartScroll.Scrollable
import com.cic_prod.epasal.R
import com.ei.spidengine.utils.spidchart.AxisDateValueFormatter
import com.ei.spidengine.utils.spidchart.SpidCustomMarkerView
import com.ei.spidengine.views.chart.SpidBarChartView
import com.ei.spidengine.views.chart.SpidBarDataSet
import com.ei.spidengine.views.chart.SpidCombinedChartView
import com.ei.spidengine.views.chart.SpidLineChartView
import com.ei.spidengine.views.chart.SpidPieChartView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val fullscreenButton: ImageButton? by lazy { findViewById<ImageButton>(R.id.button_fullscreen) }
    /**
     * Declared non-null, unlike the fullscreen button, so the holder id has to exist in the
     * layout.
     */
    private val chartHolder: FrameLayout by lazy { findViewById<FrameLayout>(R.id.chart_holder) }
    private val legendHolder: LinearLayout by lazy { findViewById<LinearLayout>(R.id.chart_legend) }
    /**
     * The chart inflated by the latest inflateChart call. It is null when the inflated root is not
     * a Chart, in which case every later chart?. step is skipped.
     */
    private var chart: Chart<*>? = null
    private var chartModel: ChartModel? = null
    /**
     * When true, the chart fills the holder's height and the fullscreen button finishes the host
     * activity instead of starting a new one.
     */
    private var finishOnClick = false
    /**
     * Set only when the first key of the first series is a DATE. It holds the custom expression
     * for CUSTOM formats, otherwise the format's model. configureAxes uses it to install the date
     * formatter on the x axis.
     */
    private var dateFormat: String? = null
    /**
     * Where the origin limit line is drawn. createLineData also stretches the y axis so that this
     * value stays inside it.
     */
    private var originValue: Float? = null
    private var hasAutoOrigin = false

    /**
     * The order of steps matters: the fields are written first, the chart is inflated before
     * configureCharts casts it, and the legend is built last from the same colors.
     */
    fun setChart(chartModel: ChartModel, finishOnClick: Boolean = false) {
        this.chartModel = chartModel
        this.finishOnClick = finishOnClick
        // Built up front so the click listener below captures it.
        val intent = ChartFullscreenActivity.createIntent(context, chartModel)
        // The first series decides the layout when the data is not combined. Null or empty data
        // falls back to BAR.
        val type = chartModel.data?.firstOrNull()?.type ?: ChartSeries.Type.BAR
        chartModel.data?.firstOrNull()?.entries?.firstOrNull()?.key?.let { key ->
            if (key.type == ChartValue.ValueType.DATE) {
                dateFormat =
                    if (key.format == ChartValue.Format.CUSTOM) key.formatExpression else key.format?.model
            }
        }
        // Stored before configureCharts, because createLineData reads it while building line data.
        originValue = chartModel.origin?.computedValue

        inflateChart(chartModel.hasCombinedData, type)
        chartModel.data?.let { data ->
            sortEntries(data)
            configureCharts(chartModel, data, chartModel.hasCombinedData, type)
        }
        // A new marker is made per call. onMeasure later caps its width to this view's width.
        chart?.run { marker = SpidCustomMarkerView(this@ChartView.context) }
        ChartFactory.setInteraction(chart, chartModel.interaction)

        updateLegend(chartModel, type)

        // Pie and half-pie charts never get the fullscreen button wired.
        if (chart !is SpidPieChartView) {
            fullscreenButton?.let { button ->
                button.setVisible(true)
                button.setOnClickListener {
                    // Read at click time, so the value from the most recent setChart applies.
                    if (this.finishOnClick) {
                        ((parent as? ViewGroup)?.context as? Activity)?.finish()
                    } else {
                        button.context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Sorts in place, so the model's own entry lists are reordered. compareValues treats a null
     * key as smaller than any value, so entries without a key move to the front. For example, keys
     * 3, null, 1 become null, 1, 3.
     */
    private fun sortEntries(data: ArrayList<ChartSeries>?) {
        data?.forEach { series ->
            series.entries?.let { entries ->
                if (entries.size > 1) {
                    entries.sortWith { first, second ->
                        compareValues(first.key?.computedValue, second.key?.computedValue)
                    }
                }
            }
        }
    }

    /**
     * Runs after every measure pass, so the marker's maximum width follows size changes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        (chart?.marker as? SpidCustomMarkerView)?.setMaxWidth(measuredWidth)
    }

    /**
     * The library legend is always turned off. A custom legend is added to legendHolder when
     * isLegendVisible is true or null, using the same colorsFor result as the data sets.
     */
    private fun updateLegend(chartModel: ChartModel, type: ChartSeries.Type) {
        chart?.legend?.isEnabled = false
        if (chartModel.isLegendVisible != false) {
            ChartFactory.addLegend(
                legendHolder, chartModel, ChartFactory.colorsFor(context, chartModel, type),
                finishOnClick
            )
        }
    }

    /**
     * Combined data wins over the type. PIE and HALF_PIE share the pie layout, and any other type
     * gets the bar layout.
     */
    private fun inflateChart(hasCombinedData: Boolean, type: ChartSeries.Type) {
        val layoutResourceId = when {
            hasCombinedData -> R.layout.spid_item_generic_combined_chart
            type == ChartSeries.Type.LINE -> R.layout.spid_item_generic_line_chart
            type == ChartSeries.Type.PIE || type == ChartSeries.Type.HALF_PIE -> R.layout.spid_item_generic_pie_chart
            else -> R.layout.spid_item_generic_bar_chart
        }
        // Clears the previous chart so that repeated setChart calls do not stack charts.
        chartHolder.removeAllViews()
        // If the inflated root is not a Chart, chart becomes null and nothing is added to the
        // holder.
        chart = (ViewUtils.inflate(this, layoutResourceId, chartHolder, false) as? Chart<*>)?.also {
            chartHolder.addView(it)
            // Heights: MATCH_PARENT when finishOnClick is true. Otherwise spid_chart_height,
            // scaled by 0.7 for a half pie; a 300px dimension gives 210px.
            it.layoutParams = it.layoutParams.also { params ->
                params.height = if (finishOnClick) ViewGroup.LayoutParams.MATCH_PARENT else
                    (resources.getDimension(R.dimen.spid_chart_height) * if (type == ChartSeries.Type.HALF_PIE) 0.7F else 1F).toInt()
            }
        }
    }

    private fun configureCharts(
        chartModel: ChartModel, data: ArrayList<ChartSeries>,
        hasCombinedData: Boolean, type: ChartSeries.Type
    ) {
        // Colors are indexed by each series' position in the full data list.
        val colors = ChartFactory.colorsFor(context, chartModel, type)
        if (hasCombinedData) {
            val lineColors = mutableListOf<List<Int>>()
            val barsColors = mutableListOf<List<Int>>()
            // Splits the colors in the same order that the filters below use, so the k-th line
            // series gets the k-th line color list. For data BAR, LINE, GROUP_BAR, lineColors is
            // [colors[1]] and barsColors is [colors[0], colors[2]].
            data.forEachIndexed { index, series ->
                val seriesColors = colors[index]
                if (series.type == ChartSeries.Type.LINE) {
                    lineColors.add(seriesColors)
                } else {
                    barsColors.add(seriesColors)
                }
            }
            val lineDataSets = data.filter { it.type == ChartSeries.Type.LINE }.run{ createLineDataSets(this, lineColors) }
            val barDataSets = data.filter { it.type == ChartSeries.Type.BAR || it.type == ChartSeries.Type.GROUP_BAR }.run { createBarDataSets(this, barsColors) }
            // A single GROUP_BAR series turns on grouping for all bar sets.
            val isGroup = data.any { it.type == ChartSeries.Type.GROUP_BAR }
            (chart as? SpidCombinedChartView)?.run { setCombinedData(this, barDataSets, lineDataSets, isGroup) }
        } else {
            // True when any BAR series has isAutoOrigin set to true.
            hasAutoOrigin = data.any { it.type == ChartSeries.Type.BAR && it.isAutoOrigin == true }
            val sets = createDataSets(type, data, colors)
            // Each branch casts the chart to the view class inflated for that type. If the cast
            // fails, no data is set.
            when (type) {
                ChartSeries.Type.PIE, ChartSeries.Type.HALF_PIE -> {
                    (chart as? SpidPieChartView)?.run { setPieData(this, sets) }
                }
                ChartSeries.Type.LINE -> {
                    (chart as? SpidLineChartView)?.run { setLineData(this, sets) }
                }
                else -> {
                    (chart as? SpidBarChartView)?.run {
                        val isGroup = data.any { it.type == ChartSeries.Type.GROUP_BAR }
                        setBarData(this, sets, isGroup)
                    }
                }
            }
        }
    }

    /**
     * For pies, every series is passed through. For lines and bars, only series of the matching
     * type are kept.
     */
    private fun createDataSets(
        type: ChartSeries.Type, data: List<ChartSeries>, colors: List<List<Int>>
    ): List<IDataSet<*>> =
        when (type) {
            ChartSeries.Type.PIE, ChartSeries.Type.HALF_PIE -> createPieDataSets(data, colors)
            ChartSeries.Type.LINE -> data.filter { it.type == ChartSeries.Type.LINE }
                .run { createLineDataSets(this, colors) }
            else -> data.filter { it.type == ChartSeries.Type.BAR || it.type == ChartSeries.Type.GROUP_BAR }
                .run { createBarDataSets(this, colors) }
        }

    /**
     * Called from createLineData, createBarData and setCombinedData. In a combined chart it
     * therefore runs three times, and the last call, which passes both lists, decides the y-axis
     * minima.
     */
    private fun configureAxes(
        chart: BarLineChartBase<*>, xValues: List<Float>,
        lineDataSets: List<LineDataSet>, barDataSet: List<SpidBarDataSet>
    ) {
        chart.description.isEnabled = false
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // A granularity of 1 keeps x labels one unit apart, which matches date keys placed at
        // whole-number indexes.
        xAxis.granularity = 1f
        xAxis.setDrawGridLines(chartModel?.isVerticalGridEnable == true)
        dateFormat?.let { format ->
            xAxis.valueFormatter = AxisDateValueFormatter(xValues.toList(), format)
        }

        // Scrolling is set up only for charts that implement Scrollable.
        if (chartModel?.isScrollable == true && chart is Scrollable) {
            chart.initScroll()
        }
        // Every call restarts a 1.5-second animation on both axes.
        chart.animateXY(1500, 1500, Easing.EaseInCubic, Easing.EaseInCubic)

        configureAxisRanges(chart, chartModel, lineDataSets, barDataSet)
    }

    private fun configureAxisRanges(
        chart: BarLineChartBase<*>, chartModel: ChartModel?,
        lineDataSets: List<LineDataSet>, barDataSet: List<SpidBarDataSet>
    ) {
        val displayedAxis = chartModel?.displayedAxis
        val lineAxisMinValue = computeAxisMinimum(lineDataSets)
        val barsAxisMinValue = computeAxisMinimum(barDataSet)
        val leftAxisMin = when {
            displayedAxis == AxisSide.LEFT && lineDataSets.isEmpty() -> barsAxisMinValue
            displayedAxis == AxisSide.LEFT && barDataSet.isEmpty() -> lineAxisMinValue
            displayedAxis == AxisSide.LEFT -> min(barsAxisMinValue, lineAxisMinValue)
            displayedAxis == AxisSide.RIGHT -> 0f
            displayedAxis == null || displayedAxis == AxisSide.BOTH ->
                if (lineDataSets.isEmpty()) barsAxisMinValue else lineAxisMinValue
            else -> lineAxisMinValue
        }
        val rightAxisMin = when {
            displayedAxis == AxisSide.LEFT -> 0f
            displayedAxis == AxisSide.RIGHT && lineDataSets.isEmpty() -> barsAxisMinValue
            displayedAxis == AxisSide.RIGHT && barDataSet.isEmpty() -> lineAxisMinValue
            displayedAxis == AxisSide.RIGHT -> min(barsAxisMinValue, lineAxisMinValue)
            else -> barsAxisMinValue
        }
        chart.axisLeft.apply {
            axisMinimum = leftAxisMin
            // The left grid is drawn only when the left axis is shown and gridAxis is neither
            // VERTICAL nor NONE.
            setDrawGridLines(
                displayedAxis != AxisSide.RIGHT
                        && chartModel?.gridAxis != GridAxis.VERTICAL && chartModel?.gridAxis != GridAxis.NONE
            )
            isEnabled = displayedAxis != AxisSide.RIGHT
        }
        chart.axisRight.apply {
            axisMinimum = rightAxisMin
            // The right grid is drawn only for RIGHT, so with BOTH the grid comes from the left
            // axis alone.
            setDrawGridLines(
                displayedAxis == AxisSide.RIGHT
                        && chartModel?.gridAxis != GridAxis.VERTICAL && chartModel?.gridAxis != GridAxis.NONE
            )
            // With null or BOTH, the right axis appears only when bars and lines are both present.
            // This matches the combined setup, which puts bars on the right.
            isEnabled =
                displayedAxis == AxisSide.RIGHT ||
                        (displayedAxis != AxisSide.LEFT
                                && barDataSet.isNotEmpty()
                                && lineDataSets.isNotEmpty()
                                )
        }
    }

    /**
     * The axis floor is pulled below the lowest value by 20% of the span, and it is clamped at 0
     * when the data is not negative. For yMin 40 and yMax 60 the floor is 36. For yMin 10 and yMax
     * 60 it is 0. For yMin −10 it is −12. upperResult is the largest yMax among the sets, and an
     * empty or null list gives 0.
     */
    private fun computeAxisMinimum(dataSets: List<IDataSet<*>>?): Float {
        val lowerResult = dataSets?.minByOrNull { it.yMin }?.yMin ?: 0f
        val upperResult = dataSets?.maxByOrNull { it.yMax }?.yMax ?: 0f
        // The sign test looks only at the lowest value, so a lowest value of exactly 0 yields 0
        // whatever the span.
        return if (lowerResult >= 0)
            max(lowerResult - (upperResult - lowerResult) * 0.2f, 0f) else
            lowerResult - (0f - lowerResult) * 0.2f
    }

    /**
     * The label joins originDescription and the origin value with a space. The position falls back
     * to 0 when there is no origin.
     */
    private fun createOriginLimitLine(): LimitLine =
        LimitLine(originValue ?: 0f, "${chartModel?.originDescription} $originValue").apply {
            textSize = 14f
        }

    /**
     * Styles the sets and binds them to one axis. It runs configureAxes first so that
     * axis.axisMinimum holds the computed floor before the origin check reads it.
     */
    private fun createLineData(
        lineDataSets: List<LineDataSet>, chart: BarLineChartBase<*>,
        axisDependency: YAxis.AxisDependency
    ): LineData {
        lineDataSets.forEach { set ->
            set.lineWidth = 2f
            set.axisDependency = axisDependency
        }

        val lineData = LineData(lineDataSets)
        configureAxes(chart, ChartFactory.labels(lineDataSets), lineDataSets, emptyList())

        // The origin line goes on the same side the sets were bound to.
        val axis = if (axisDependency == YAxis.AxisDependency.RIGHT)
            chart.axisRight else chart.axisLeft
        originValue?.let { originValue ->
            axis.addLimitLine(createOriginLimitLine())
            // Stretches the axis 1% beyond an origin that lies outside it. An origin of −50 with a
            // floor of −20 sets the minimum to −50.5, and an origin of 200 over a yMax of 150 sets
            // the maximum to 202.
            if (originValue < axis.axisMinimum) {
                axis.axisMinimum = originValue - abs(originValue) * 0.01f
            } else if (originValue > lineData.yMax) { // every set here is on axisDependency
                axis.axisMaximum = originValue + abs(originValue) * 0.01f
            }
        }

        return lineData
    }

    /**
     * Binds the bar sets to one axis and configures the axes with the bar list only, so only the
     * bar floor is computed here.
     */
    private fun createBarData(
        barDataSet: List<SpidBarDataSet>, chart: BarLineChartBase<*>,
        axisDependency: YAxis.AxisDependency, isGroupData: Boolean
    ): BarData {
        barDataSet.forEach { set -> set.axisDependency = axisDependency }
        val barData = BarData(barDataSet)
        configureAxes(chart, ChartFactory.labels(barDataSet), emptyList(), barDataSet)

        barData.barWidth = 0.2f
        // groupBars needs at least two sets, so a single set stays ungrouped even when isGroupData
        // is true.
        if (isGroupData && barDataSet.size >= 2) {
            // Each group spans (barWidth + barSpace) × n + groupSpace, and this groupSpace makes
            // that exactly 1 x unit. Starting at −0.5 centres the first group on x 0. For three
            // sets, groupSpace is 1 − 0.23 × 3 = 0.31.
            barData.groupBars(
                -0.5f, 1f - (barData.barWidth + 0.03f) * barDataSet.size, 0.03f
            )
        }
        return barData
    }

    /**
     * Flattens every series into one PieDataSet, with one slice per non-zero value, each labelled
     * with its series title. Zero or null values are skipped, and their indexes are removed from
     * that series' color list so that the colors line up with the slices. Values 5, 0, 3 with
     * colors A, B, C give slices 5 and 3 colored A and C.
     */
    private fun createPieDataSets(
        dataByEntry: List<ChartSeries>, colors: List<List<Int>>
    ): List<IDataSet<*>> {
        val entries = mutableListOf<PieEntry>()
        val filteredColors = mutableListOf<Int>()
        dataByEntry.forEachIndexed { i, data ->
            val zeroEntriesIndexes = mutableListOf<Int>()
            data.entries?.forEachIndexed { j, entry ->
                entry.value?.let { value ->
                    value.takeIf { it.computedValue != 0f }?.run {
                        val label = ChartLabel(
                            data.title ?: "", information ?: "", 0f
                        )
                        entries.add(PieEntry(computedValue, data.title ?: "", label))
                    } ?: zeroEntriesIndexes.add(j)
                } ?: zeroEntriesIndexes.add(j)
            }
            // A series without a color list adds no colors. If no colors remain at all, the data
            // set keeps its default colors.
            if (colors.size > i) {
                colors[i].filterIndexed { index, _ -> !zeroEntriesIndexes.contains(index) }
                    .also { filteredColors.addAll(it) }
            }
        }
        return listOf(PieDataSet(entries, null).apply {
            if (filteredColors.isNotEmpty()) {
                setColors(filteredColors)
            }
        })
    }

    /**
     * Only the first data set is used. Half-pie mode follows the first series' type, the same rule
     * setChart uses to choose the layout.
     */
    private fun setPieData(chart: SpidPieChartView, pieDataSets: List<IDataSet<*>>) {
        chart.description.isEnabled = false
        chart.dragDecelerationFrictionCoef = 0.95f
        chart.isHighlightPerTapEnabled = true
        chart.setHoleColor(ContextCompat.getColor(chart.context, R.color.spid_white))
        pieDataSets.firstOrNull()?.apply {
            chart.data = PieData(this as? PieDataSet)
            if (chartModel?.data?.firstOrNull()?.type == ChartSeries.Type.HALF_PIE) {
                applyHalfPie(chart)
            }
        }
    }

    private fun applyHalfPie(chart: SpidPieChartView) {
        chart.initHalfPie()
        // Center text is set only when the model provides one.
        chartModel?.text?.let { textCenter -> chart.setCenterText(textCenter) }
    }

    /**
     * Line data is added before bar data. Each of those calls configureAxes, and the call with
     * both lists then sets the final y floors.
     */
    private fun setCombinedData(
        chart: SpidCombinedChartView, barDataSets: List<SpidBarDataSet>,
        lineDataSets: List<LineDataSet>, isGroupData: Boolean
    ) {
        chart.setScrollable(chartModel?.isScrollable == true)
        // The x labels for the date formatter are the line labels followed by the bar labels, with
        // duplicates removed.
        val xValues = (ChartFactory.labels(lineDataSets) + ChartFactory.labels(barDataSets)).distinct()
        val combinedData = CombinedData()
        setCombinedLineData(lineDataSets, chart, combinedData)
        setCombinedBarData(barDataSets, chart, combinedData, isGroupData)

        configureAxes(chart, xValues, lineDataSets, barDataSets)

        chart.data = combinedData
        // Read after the data is assigned, so these are the x bounds computed from the data. The
        // half-unit padding keeps bars centred on the end positions fully visible; a range of 0..4
        // becomes −0.5..4.5.
        val xAxis = chart.xAxis
        xAxis.axisMinimum = xAxis.axisMinimum - 0.5f
        xAxis.axisMaximum = xAxis.axisMaximum + 0.5f
    }

    private fun setCombinedLineData(
        lineDataSets: List<LineDataSet>, chart: CombinedChart,
        combinedData: CombinedData
    ) {
        // Lines go on the left unless displayedAxis is RIGHT.
        val left = if (chartModel?.displayedAxis != AxisSide.RIGHT)
            YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT
        combinedData.setData(createLineData(lineDataSets, chart, left))
    }

    private fun setCombinedBarData(
        barDataSets: List<SpidBarDataSet>, chart: CombinedChart,
        combinedData: CombinedData, isGroupData: Boolean
    ) {
        // Bars go on the right unless displayedAxis is LEFT, so with null or BOTH the lines and
        // bars sit on opposite axes.
        val left = if (chartModel?.displayedAxis != AxisSide.LEFT)
            YAxis.AxisDependency.RIGHT else YAxis.AxisDependency.LEFT
        combinedData.setData(createBarData(barDataSets, chart, left, isGroupData))
    }

    /**
     * Used for non-combined bar charts. The sets come from createBarDataSets, so the list holds
     * SpidBarDataSet values.
     */
    private fun setBarData(
        chart: SpidBarChartView, barDataSets: List<IDataSet<*>>, isGroupData: Boolean
    ) {
        val left = if (chartModel?.displayedAxis != AxisSide.RIGHT)
            YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT
        chart.data = createBarData(barDataSets as List<SpidBarDataSet>, chart, left, isGroupData)
    }

    /**
     * Used for non-combined line charts, with the same side rule as bars. Only createLineData adds
     * the origin line.
     */
    private fun setLineData(chart: SpidLineChartView, lineDataSets: List<IDataSet<*>>) {
        val left = if (chartModel?.displayedAxis != AxisSide.RIGHT)
            YAxis.AxisDependency.LEFT else YAxis.AxisDependency.RIGHT
        chart.data = createLineData(lineDataSets as List<LineDataSet>, chart, left)
    }

    /**
     * Builds the bar sets in three groups, in this order. First, one set per ordinary series,
     * colored by that series' position among the kept ordinary series. Second, a set per
     * auto-origin series holding its non-negative values, all colored colors[0][0]. Third, a set
     * per auto-origin series holding its negative values, all colored colors[0][1]. A color falls
     * back to 0 when the list or index is absent.
     */
    private fun createBarDataSets(
        dataByEntry: List<ChartSeries>, colors: List<List<Int>>?
    ): List<SpidBarDataSet> {
        val positiveData: Map<ChartSeries, List<BarEntry>> = dataByEntry
            .filter { it.isAutoOrigin != true }
            .let { chartSeries ->
                val xValues = ChartFactory.xValues(dataByEntry)
                // Walks the shared x list for all series, auto-origin ones included. A series with
                // no entry at a position simply skips it, and a series that matches nothing is
                // dropped by filterValues.
                chartSeries.associateWith { series ->
                    xValues.mapIndexed { index, entryXValue ->
                        val xValue = entryXValue.toFloat()
                        // Keys are matched by exact Float equality, and only the first entry with
                        // a given key is used. A date key takes its position in the shared list as
                        // x, and the key itself is kept in the label; with a shared list of d1,
                        // d2, d3, a d2 entry gets x 1.
                        series.entries?.find { it.key?.computedValue == xValue }?.run {
                            // Date keys are placed by their index, the date itself goes to the label
                            val isDate = key?.isADate == true
                            val keyValue = key?.computedValue ?: 0f
                            val yValue = value?.computedValue ?: 0f
                            BarEntry(
                                if (isDate) index.toFloat() else keyValue,
                                yValue,
                                ChartLabel(
                                    series.title ?: "", yValue.toString(), if (isDate) keyValue else 0f
                                )
                            )
                        }
                    }.filterNotNull()
                }
            }.filterValues { it.isNotEmpty() }
        val autoOriginData = dataByEntry
            .filter { it.isAutoOrigin == true }
            .let { chartSeries ->
                chartSeries.associateWith { series ->
                    val positiveValuesList = mutableListOf<BarEntry>()
                    val negativeValuesList = mutableListOf<BarEntry>()
                    // Auto-origin series index date keys against their own distinct keys, not the
                    // shared list. A null key counts as 0 here.
                    val xValues = series.entries?.map { it.key?.computedValue ?: 0f }?.distinct()
                    series.entries?.forEach { entry ->
                        xValues?.indexOf(entry.key?.computedValue).also { index ->
                            val isDate = entry.key?.isADate == true
                            val keyValue = entry.key?.computedValue ?: 0f
                            val yValue = entry.value?.computedValue ?: 0f
                            val barEntry = BarEntry(
                                if (isDate) (index ?: 0).toFloat() else keyValue, yValue,
                                ChartLabel(
                                    series.title ?: "", yValue.toString(),
                                    if (isDate) keyValue else 0f
                                )
                            )
                            // Zero counts as non-negative. Values 3, −2, 0 give a positive list of
                            // 3 and 0 and a negative list of −2.
                            if ((entry.value?.computedValue ?: 0f) >= 0) {
                                positiveValuesList.add(barEntry)
                            }
                            if ((entry.value?.computedValue ?: 0f) < 0) {
                                negativeValuesList.add(barEntry)
                            }
                        }
                    }

                    Pair(positiveValuesList, negativeValuesList)
                }
            }.filter { it.value.first.isNotEmpty() || it.value.second.isNotEmpty() }

        val barDataSets = mutableListOf<SpidBarDataSet>()
        positiveData.forEach { seriesEntry ->
            val (series, values) = seriesEntry
            // The index counts only the kept ordinary series, so with A, B, C where B is dropped,
            // C uses colors[1].
            val colorList = colors?.get(positiveData.keys.indexOf(series))
            barDataSets.add(SpidBarDataSet(values, series.title).apply {
                setDrawValues(false)
                ChartFactory.styleDataSet(this, seriesEntry)
                setColors(colorList)
            })
        }

        val autoOriginDataOnlyPositiveValues = mutableMapOf<ChartSeries, List<BarEntry>>()
        val autoOriginDataOnlyNegativeValues = mutableMapOf<ChartSeries, List<BarEntry>>()
        autoOriginData.forEach { (series, values) ->
            if (values.first.isNotEmpty()) {
                autoOriginDataOnlyPositiveValues[series] = values.first
            }
            if (values.second.isNotEmpty()) {
                autoOriginDataOnlyNegativeValues[series] = values.second
            }
        }

        autoOriginDataOnlyPositiveValues.forEach { seriesEntry ->
            val (series, values) = seriesEntry
            // Every positive auto-origin set shares this first color.
            val colorList = listOf(colors?.get(0)?.get(0) ?: 0)
            barDataSets.add(SpidBarDataSet(values, series.title).apply {
                setDrawValues(false)
                ChartFactory.styleDataSet(this, seriesEntry)
                setColors(colorList)
            })
        }

        autoOriginDataOnlyNegativeValues.forEach { seriesEntry ->
            val (series, values) = seriesEntry
            // Every negative auto-origin set shares the second color of the first list.
            val colorList = listOf(colors?.get(0)?.get(1) ?: 0)
            barDataSets.add(SpidBarDataSet(values, series.title).apply {
                setDrawValues(false)
                ChartFactory.styleDataSet(this, seriesEntry)
                setColors(colorList)
            })
        }

        return barDataSets
    }

    /**
     * Builds line sets with the same rules as createBarDataSets. There are ordinary series on the
     * shared x list, then positive and then negative auto-origin sets, colored the same way, and
     * each date key is replaced by its index.
     */
    private fun createLineDataSets(
        dataByEntry: List<ChartSeries>, colors: List<List<Int>>?
    ): List<LineDataSet> {
        val positiveData = dataByEntry
            .filter { it.isAutoOrigin != true }
            .let { chartSeries ->
                val xValues = ChartFactory.xValues(dataByEntry)
                chartSeries.associateWith { series ->
                    xValues.mapIndexed { index, entryXValue ->
                        val xValue = entryXValue.toFloat()
                        // As in the bar path, the first entry whose key equals the x value wins,
                        // and series with no matches are dropped.
                        series.entries?.find { it.key?.computedValue == xValue }?.run {
                            // Date keys are placed by their index, the date itself goes to the label
                            val isDate = key?.isADate == true
                            val keyValue = key?.computedValue ?: 0f
                            val yValue = value?.computedValue ?: 0f
                            Entry(
                                if (isDate) index.toFloat() else keyValue,
                                yValue,
                                ChartLabel(
                                    series.title ?: "", yValue.toString(), if (isDate) keyValue else 0f
                                )
                            )
                        }
                    }.filterNotNull()
                }
            }.filterValues { it.isNotEmpty() }
        val autoOriginData = dataByEntry
            .filter { it.isAutoOrigin == true }
            .let { chartSeries ->
                chartSeries.associateWith { series ->
                    val positiveValuesList = mutableListOf<Entry>()
                    val negativeValuesList = mutableListOf<Entry>()
                    val xValues = series.entries?.map { it.key?.computedValue ?: 0f }?.distinct()
                    series.entries?.forEach { entry ->
                        xValues?.indexOf(entry.key?.computedValue).also { index ->
                            val isDate = entry.key?.isADate == true
                            val keyValue = entry.key?.computedValue ?: 0f
                            val yValue = entry.value?.computedValue ?: 0f
                            val lineEntry = Entry(
                                if (isDate) (index ?: 0).toFloat() else keyValue, yValue,
                                ChartLabel(
                                    series.title ?: "", yValue.toString(),
                                    if (isDate) keyValue else 0f
                                )
                            )
                            // Zero goes to the positive set, so a zero and a negative value in one
                            // series end up in different lines.
                            if ((entry.value?.computedValue ?: 0f) >= 0) {
                                positiveValuesList.add(lineEntry)
                            }
                            if ((entry.value?.computedValue ?: 0f) < 0) {
                                negativeValuesList.add(lineEntry)
                            }
                        }
                    }

                    Pair(positiveValuesList, negativeValuesList)
                }
            }.filter { it.value.first.isNotEmpty() || it.value.second.isNotEmpty() }

        val lineDataSets = mutableListOf<LineDataSet>()
        positiveData.forEach { seriesEntry ->
            val (series, values) = seriesEntry
            // Indexed by position among the kept ordinary line series, matching the lineColors
            // order built in configureCharts.
            val colorList = colors?.get(positiveData.keys.indexOf(series))
            lineDataSets.add(LineDataSet(values, series.title).apply {
                setDrawValues(false)
                ChartFactory.styleDataSet(this, seriesEntry)
                setColors(colorList)
            })
        }

        val autoOriginDataOnlyPositiveValues = mutableMapOf<ChartSeries, List<Entry>>()
        val autoOriginDataOnlyNegativeValues = mutableMapOf<ChartSeries, List<Entry>>()
        autoOriginData.forEach { (series, values) ->
            if (values.first.isNotEmpty()) {
                autoOriginDataOnlyPositiveValues[series] = values.first
            }
            if (values.second.isNotEmpty()) {
                autoOriginDataOnlyNegativeValues[series] = values.second
            }
        }

        autoOriginDataOnlyPositiveValues.forEach { seriesEntry ->
            val (series, values) = seriesEntry
            // All positive auto-origin lines share colors[0][0], or 0 when it is absent.
            val colorList = listOf(colors?.get(0)?.get(0) ?: 0)
            lineDataSets.add(LineDataSet(values, series.title).apply {
                setDrawValues(false)
                ChartFactory.styleDataSet(this, seriesEntry)
                setColors(colorList)
            })
        }

        autoOriginDataOnlyNegativeValues.forEach { seriesEntry ->
            val (series, values) = seriesEntry
            // All negative auto-origin lines share colors[0][1], or 0 when it is absent.
            val colorList = listOf(colors?.get(0)?.get(1) ?: 0)
            lineDataSets.add(LineDataSet(values, series.title).apply {
                setDrawValues(false)
                ChartFactory.styleDataSet(this, seriesEntry)
                setColors(colorList)
            })
        }

        return lineDataSets
    }

}
