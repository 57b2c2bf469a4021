/*
 * Passes the item's chart to chart_view in the chart layout, and does nothing when the item, chart
 * or view is absent.
 */
package app.ui

import android.view.View
import com.cic_prod.epasal.R

class ChartCardBinder : WidgetIdMatcher(R.layout.spid_item_generic_chart) {
    override fun bind(view: View, item: ListItem3?) {
        item?.chart?.also { chart ->
            view.findViewById<ChartView>(R.id.chart_view)?.setChart(chart)
        }
    }
}
