/*
 * Expanded day cell that shows a four-column grid of time slots for the bound day. bind stores the
 * day and fills the grid with unchecked entries made from its hours. TimeSlotCallbacks creates a
 * TimeSlotCell for each slot. Its bindHolder clears every check, toggles the chosen slot and
 * reports the stored day with that slot to the listener.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cic_prod.epasal.R
import java.util.ArrayList

class ExpandedDayCell(context: Context, val timeSlotListener: TimeSlotListener?) : WebCallbackDayCell(context, R.layout.re_molecule_webcallback_day_expanded) {

    private val timeSlotRecyclerView = findViewById<RecyclerView>(R.id.timeslot_recycler)
    private val adapterCallbacks = TimeSlotCallbacks(context, this)

    private var selectedDay: WebCallbackDay? = null

    init {
        timeSlotRecyclerView.adapter = CheckableItemAdapter(adapterCallbacks)
        timeSlotRecyclerView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
    }

    override fun bind(value: Any?, info: SelectableItem) {
        super.bind(value, info)
        // Overrides the selected state that the base bind just set from the checked flag, so this
        // title is never shown as selected.
        titleView.isSelected = false
        selectedDay = value as? WebCallbackDay

        (value as? WebCallbackDay)?.hours?.let { timeSlots ->
            (timeSlotRecyclerView.adapter as CheckableItemAdapter).replaceItems(timeSlots.mapTo(ArrayList<SelectableItem>()) { CheckableItem(-5501, it, false) }, true)
        }

    }

    class TimeSlotCallbacks(private val context: Context, private val parent: ExpandedDayCell) : ItemProvider {
        override fun createHolder(code: Int): BindableItemView {
            return TimeSlotCell(context)
        }

        override fun bindHolder(value: Any?, holder: ItemViewHolder?, info: SelectableItem?) {
            parent.findViewById<RecyclerView>(R.id.timeslot_recycler)?.let { rv ->
                (rv.adapter as? CheckableItemAdapter)?.setAllChecked(false)
                holder.withHolder(info) { h, item ->
                    (rv.adapter as? CheckableItemAdapter)?.toggleItem(item, h.adapterPosition)
                }
            }
            // Uses an empty WebCallbackDay when no day is stored. The value must be a
            // WebCallbackSchedule, or the cast throws.
            parent.timeSlotListener?.onTimeSlotSelected(parent.selectedDay ?: WebCallbackDay(), value as WebCallbackSchedule)
        }

        /** Runs [block] with this holder and [item] when both are present. */
        private fun ItemViewHolder?.withHolder(item: SelectableItem?, block: (ItemViewHolder, SelectableItem) -> Unit) {
            if (this != null && item != null) block(this, item)
        }
    }
}
