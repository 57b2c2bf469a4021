package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment

/**
 * Viewer of the logged analytics events: all parameters of the event the screen was opened for
 * ("EXTRA_ANALYTICS_CARD" of the activity), or else the list of the logged events, newest first,
 * each opening its own screen.
 */
class MenuScreen : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val cells = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val card = requireActivity().intent.getSerializableExtra("EXTRA_ANALYTICS_CARD") as? CardModels.AnalyticsCard
        if (card != null) {
            cells.addView(AnalyticsDetailsCard(context).apply { bind(card, SelectableItem(0, card, true)) })
        } else {
            synchronized(CardModels.cards) { CardModels.cards.toList() }.forEach { event ->
                val cell = AnalyticsDescriptionCard(context)
                cell.bind(event, SelectableItem(0, event, true))
                cell.getClickableContent().setOnClickListener {
                    startActivity(AnalyticsCardActivity.newIntent(context, event))
                }
                cells.addView(cell)
            }
        }
        return ScrollView(context).apply { addView(cells) }
    }
}
