package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * The drop-down filter of a SPID list header: one entry per list picker entry of the [input],
 * starting on the selected one. Choosing another entry tells the [listeners], while [owner] is
 * still added.
 */
class SpidFilterSpinner(
    private val input: SpidInput,
    private val context: Context,
    private val owner: Fragment,
) {
    val listeners = ArrayList<(ListPickerEntry) -> Unit>()

    var rootView: View? = null
        private set

    var spinner: Spinner? = null
        private set

    private val entries: List<ListPickerEntry>
        get() = input.inputItems.orEmpty()

    /** The title output of the entry, or else its name or value. */
    private fun label(entry: ListPickerEntry): String =
        entry.outputs?.firstOrNull { it.isAtPosition(R.id.title) }?.value ?: entry.name ?: entry.value ?: ""

    fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View {
        val spinner = Spinner(context)
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, entries.map(::label)).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        var current = entries.indexOfFirst { it.isSelected || (it.value != null && it.value == input.value) }
        if (current >= 0) spinner.setSelection(current, false) else current = spinner.selectedItemPosition
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == current || !owner.isAdded) return
                current = position
                entries.getOrNull(position)?.let { entry -> listeners.forEach { it(entry) } }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
        this.spinner = spinner
        rootView = spinner
        return spinner
    }
}
