/*
 * Uses the same analytics layout as AnalyticsDescriptionCard, but the third view shows detailsText
 * instead of the description. A value that is not a CardModels.AnalyticsCard passes null to every
 * view.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cic_prod.epasal.R

class AnalyticsDetailsCard(context: Context) : BaseCardView(context, R.layout.re_molecule_tracking_analytics_card) {

  private val typeView: TextView = findViewById(R.id.type)
  private val timeView: TextView = findViewById(androidx.loader.R.id.time)
  private val parametersView: TextView = findViewById(R.id.parameters)

  override fun bind(value: Any?, item: SelectableItem) {
    (value as? CardModels.AnalyticsCard).let {
      typeView.bindText(it?.type?.type)
      timeView.bindText(it?.date)
      parametersView.bindText(it?.detailsText)
    }
  }
}
