/*
 * Date form field that shows the selected DateValue in a TextView through a formatter and opens a
 * caller-supplied chooser on click. The chooser gets the current date and a callback. A date that
 * differs from currentValue goes through updateValue, and then the listeners run. The optional
 * constructor listener joins listeners and is only called with non-null dates.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

open class DateField(
    inputId: Int,
    @JvmField var dateChooser: (date: DateValue?, finish: (date: DateValue) -> Unit) -> Unit,
    _value: DateValue? = null,
    title: String? = null,
    listener: ((DateValue) -> Unit)? = null,
    @JvmField var formatter: ValueFormatter2 = DateValue.LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER,
) : FormItem3<DateValue>(inputId, title, _value) {
    private var selectedDate: DateValue? = null
    private val dateTextView: TextView? by viewFinder<TextView?>(this.inputId)

    init {
        listeners.add {
            if (it != null) listener?.invoke(it)
        }
    }

    override fun getView(): View? = dateView

    open val dateView: TextView? get() = dateTextView

    override fun getValue(): DateValue? = selectedDate

    override fun setValue(value: DateValue?) {
        selectedDate = value
        // A null value clears the shown text.
        dateView?.text = value?.let { formatter.format2(it) }
    }

    fun setDate(date: DateValue?) = setValue(date)

    override fun inflate(inflater: LayoutInflater, container: ViewGroup?): View =
        super.inflate(inflater, container).also { view ->
            view.setOnClickListener {
                dateChooser.invoke(selectedDate) {
                    // Picking the same date again neither updates nor notifies.
                    if (currentValue != it) {
                        updateValue(it)
                        // Each listener receives selectedDate. While it is still null, that
                        // listener is skipped.
                        listeners.forEach { observer ->
                            observer.invoke(selectedDate ?: return@forEach)
                        }
                    }
                }
            }
        }
}
