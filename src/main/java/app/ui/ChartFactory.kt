package app.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ei.spidengine.views.chart.SpidBarDataSet
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IDataSet

/** Builds the pieces of a [ChartView] from its [ChartModel]: colours, legend, x values, styles. */
object ChartFactory {

    /** Colours used when a series gives none, in order. */
    private val palette = listOf(
        Color.rgb(0, 122, 153), Color.rgb(229, 115, 0), Color.rgb(76, 175, 80), Color.rgb(156, 39, 176),
        Color.rgb(244, 67, 54), Color.rgb(255, 193, 7), Color.rgb(96, 125, 139), Color.rgb(0, 188, 212)
    )

    /** Taps highlight points and show the marker unless the model turns interaction off. */
    @JvmStatic
    fun setInteraction(chart: Chart<*>?, interaction: Boolean?) {
        chart ?: return
        val enabled = interaction != false
        chart.setTouchEnabled(enabled)
        chart.isHighlightPerTapEnabled = enabled
    }

    /**
     * The colours of each series, in series order: its own colours, else the palette starting at
     * the series' position. Pie series get one colour per slice; others at least two (auto-origin
     * series use the second for negative values).
     */
    @JvmStatic
    fun colorsFor(context: Context, model: ChartModel, type: ChartSeries.Type): List<List<Int>> =
        model.data.orEmpty().mapIndexed { index, series ->
            series.colors?.mapNotNull { runCatching { Color.parseColor(it) }.getOrNull() }
                ?.takeIf { it.isNotEmpty() }
                ?: run {
                    val count = if (type == ChartSeries.Type.PIE || type == ChartSeries.Type.HALF_PIE)
                        maxOf(series.entries?.size ?: 0, 1) else 2
                    List(count) { palette[(index + it) % palette.size] }
                }
        }

    /**
     * One legend row per series (per slice for pies): a colour swatch and the title. In
     * fullscreen ([finishOnClick]) the rows are laid side by side.
     */
    @JvmStatic
    fun addLegend(holder: LinearLayout, model: ChartModel, colors: List<List<Int>>, finishOnClick: Boolean) {
        holder.removeAllViews()
        holder.orientation = if (finishOnClick) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        val context = holder.context
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
        val items = model.data.orEmpty().flatMapIndexed { index, series ->
            if (series.type == ChartSeries.Type.PIE || series.type == ChartSeries.Type.HALF_PIE)
                series.entries.orEmpty().mapIndexed { j, point ->
                    (point.key?.value ?: "") to colors.getOrNull(index)?.getOrNull(j)
                }
            else listOf((series.title ?: "") to colors.getOrNull(index)?.firstOrNull())
        }
        items.forEach { (title, color) ->
            holder.addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(size / 2, size / 4, size / 2, size / 4)
                addView(View(context).apply { setBackgroundColor(color ?: Color.GRAY) }, LinearLayout.LayoutParams(size, size).apply {
                    gravity = android.view.Gravity.CENTER_VERTICAL
                    marginEnd = size / 2
                })
                addView(TextView(context).apply { text = title })
            })
        }
    }

    /** The distinct x keys of all series, in ascending order. */
    @JvmStatic
    fun xValues(series: List<ChartSeries>): List<Float> =
        series.flatMap { it.entries.orEmpty() }.mapNotNull { it.key?.computedValue }.distinct().sorted()

    /**
     * The value behind each x position of the data sets, in x order: the date of points placed by
     * index on a date axis, else the x itself. AxisDateValueFormatter reads dates from it.
     */
    @JvmStatic
    fun labels(dataSets: List<IDataSet<*>>): List<Float> =
        dataSets.flatMap { it.values }.distinctBy { it.x }.sortedBy { it.x }
            .map { entry -> (entry.data as? ChartLabel)?.dateValue?.takeIf { it != 0f } ?: entry.x }

    /** Applies the series' drawing options to its data set: the corner style of bars. */
    @JvmStatic
    fun styleDataSet(dataSet: DataSet<*>, seriesEntry: Map.Entry<ChartSeries, List<Entry>>) {
        (dataSet as? SpidBarDataSet)?.style = seriesEntry.key.barStyle ?: ChartSeries.BarStyle.ROUNDED
    }
}
