/*
 * A card view that fills three text views of a tracking analytics layout from a
 * CardModels.AnalyticsCard. The third view shows the card's description. If bind receives any
 * other value type, the safe cast gives null and each view is given null.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cic_prod.epasal.R

class AnalyticsDescriptionCard(context: Context) : BaseCardView(context, R.layout.re_molecule_tracking_analytics_card) {

  private val typeView: TextView = findViewById(R.id.type)
  private val timeView: TextView = findViewById(androidx.loader.R.id.time)
  private val descriptionView: TextView = findViewById(R.id.parameters)

  /**
   * Unlike AnalyticsDetailsCard, this card names root_clickable_content as its clickable content.
   */
  override fun getClickableContent(): View = findViewById<View>(R.id.root_clickable_content)

  override fun bind(value: Any?, item: SelectableItem) {
    (value as? CardModels.AnalyticsCard).let {
      typeView.bindText(it?.type?.type)
      timeView.bindText(it?.date)
      descriptionView.bindText(it?.description)
    }
  }
}
