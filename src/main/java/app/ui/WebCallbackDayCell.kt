/*
 * Selectable card that shows one callback day as a relative label or a weekday name. Its selection
 * follows the item's checked flag.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cic_prod.epasal.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Lil' motherfucker that lets the user select a day
 */
open class WebCallbackDayCell(context: Context, layoutRes: Int = R.layout.re_molecule_webcallback_day) : BaseCardView(context, layoutRes) {
    protected val titleView = findViewById<TextView>(R.id.title)

    override val isSelectable: Boolean = true

    override fun bind(value: Any?, info: SelectableItem) {
        (value as? WebCallbackDay)?.let {
            // The checks run in order, so a day that counts as now shows Maintenant even if it is
            // also today. Days after tomorrow show the capitalized full weekday in the default
            // locale.
            titleView.text = when {
                AccountRepository.isNow(it) -> "Maintenant"
                AccountRepository.isToday(it.date) -> "Aujourd'hui"
                AccountRepository.isTomorrow(it.date) -> "Demain"
                else -> StringUtils.capitalize(SimpleDateFormat("EEEE", Locale.getDefault()).format(it.date.date), Locale.getDefault())
            }
        }
        // info must be a CheckableItem, or the cast throws. Selection is updated even when the
        // value is not a day.
        titleView.isSelected = (info as CheckableItem).isChecked
    }
}
