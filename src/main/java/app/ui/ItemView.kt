package app.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * Row of the user's enrolment list: an enrolled device (its name and enrolment date) or, with no
 * enrolment, the row adding another device. [viewType] is the list's type of the row.
 */
class ItemView(context: Context?, val viewType: Int) : BaseCardView(context ?: Res.getContext(), R.layout.re_molecule_setting) {

    private val title: TextView? = findViewById(R.id.title)
    private val subtitle: TextView? = findViewById(R.id.subtitle)

    init {
        // The row shows text only.
        findViewById<View>(R.id.check)?.visibility = View.GONE
        findViewById<View>(R.id.check_sub)?.visibility = View.GONE
    }

    override fun bind(item: Any?, selectable: SelectableItem) {
        val enrolment = item as? Enrolment
        title?.text = enrolment?.deviceName ?: context.getString(R.string.action_other_enrollment_title)
        val date = enrolment?.enrolmentDate?.let { android.text.format.DateFormat.getMediumDateFormat(context).format(it) }
        subtitle?.text = date
        subtitle?.visibility = if (date == null) View.GONE else View.VISIBLE
    }
}
