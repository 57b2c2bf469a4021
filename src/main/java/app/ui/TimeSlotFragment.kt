/*
 * Shows a WebCallback's callback days as a checkable list and reports the picked day to a
 * TimeSlotListener. onCreate builds the rows: an immediate-callback row first when one is allowed,
 * then one row per day. The first day starts expanded only if no immediate row comes before it.
 * Tapping a row reports the day with no slot, then rebuilds every row so the tapped one is checked
 * and, unless immediate, expanded into an ExpandedDayCell that can report slots.
 */
package app.ui

import android.os.Bundle

// View types of the day rows
private const val DAY_ITEM = -5502
private const val DAY_ITEM_EXPANDED = -5503

class TimeSlotFragment : RecyclerListFragment() {
    companion object Factory {
        fun create(callbackData: WebCallback, listener: TimeSlotListener) =
                BaseFragment.instantiate(
                        TimeSlotFragment::class.java,
                        Bundle().withSerializable("EXTRA_WEB_CALLBACK_DATA", callbackData)
                ).also {
                    // The listener is set on this instance only and is not stored in the
                    // arguments.
                    it.timeSlotListener = listener
                }
    }


    private val callbackData by lazy {
        arguments?.getSerializable("EXTRA_WEB_CALLBACK_DATA") as? WebCallback
    }
    private var timeSlotListener: TimeSlotListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (ArrayList<SelectableItem>()).let { items ->
            callbackData?.let { callbackData: WebCallback ->
                if (callbackData.isImmediateCallbackAllowed == true)
                    items.add(
                            CheckableItem(
                                    code = DAY_ITEM,
                                    tag = WebCallbackDay(),
                                    checked = false,
                                    visible = true
                            )
                    )

                callbackData.days ?.forEachIndexed { index, day ->
                    val isFirstExpanded = (index == 0 && items.size == 0)
                    items.add(CheckableItem(
                            code = if (isFirstExpanded) DAY_ITEM_EXPANDED else DAY_ITEM,
                            tag = day,
                            checked = isFirstExpanded,
                            visible = !isFirstExpanded
                    ))
                }
            }
            replaceItems(items)
        }
    }

    override fun newViewHolder(viewType: Int): BindableItemView =
            if (viewType == DAY_ITEM_EXPANDED)
                ExpandedDayCell(requireContext(), timeSlotListener)
            else
                WebCallbackDayCell(requireContext())

    override fun bindItem(item: Any?, holder: ItemViewHolder, selectable: SelectableItem) {
        // A null slot clears any earlier slot until the expanded cell reports one.
        timeSlotListener?.let { tsl ->
            tsl.onTimeSlotSelected(selectable.tag as WebCallbackDay, null)
        }

        val updateItems = ArrayList<SelectableItem>()
        val positions = ArrayList<Int>()

        adapter.items?.forEach { b ->
            if (b.tag == selectable.tag) {
                updateItems.add(CheckableItem(
                        code = if ((b.tag as WebCallbackDay).isImmediate()) DAY_ITEM else DAY_ITEM_EXPANDED,
                        tag = b.tag,
                        checked = true,
                        visible = false
                ))
            } else {
                updateItems.add(CheckableItem(
                        code = DAY_ITEM,
                        tag = b.tag,
                        checked = false
                ))
            }
            // Collects the positions of the previously checked row and the tapped row. For
            // example, X checked at 0 and Y tapped at 1 gives [0, 1].
            if ((b as CheckableItem).isChecked || b.tag == selectable.tag)
                adapter.items?.let { positions.add(it.indexOf(b)) }
        }
        // The new list replaces the old one without a full refresh; only the collected positions
        // are redrawn below.
        adapter.setItems(updateItems, false)
        positions.forEach {
            adapter.notifyItemChanged(it)
        }
    }

}
