/*
 * Card cell for one callback time slot. It shows the start hour followed by h and mirrors its
 * selection onto the title.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale
import com.cic_prod.epasal.R

class TimeSlotCell(context: Context) : BaseCardView(context, R.layout.re_molecule_webcallback_timeslot) {
    private val titleView = findViewById<TextView>(R.id.title)

    override val isSelectable: Boolean = true

    override fun bind(value: Any?, info: SelectableItem) {
        (value as? WebCallbackSchedule)?.let { titleView.text = formatHour(it) }
    }

    override fun setSelected(selected: Boolean) {
        titleView.isSelected = selected
    }

    /**
     * Pattern H gives the unpadded hour from 0 to 23, so a start at 9:30 shows as 9h.
     */
    private fun formatHour(schedule: WebCallbackSchedule) = StringFormatter.create("{hour}h")
            .replace("hour", SimpleDateFormat("H", Locale.getDefault()).format(schedule.start.date)).toString()
}
