package app.ui

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import java.util.Calendar

/**
 * The date or time step of a SPID form: a platform date picker (or time picker) opened on the
 * given moment, in the screen's theme, that hands the picked moment to its callback.
 */
class MessageDialog : BaseDialog() {

    private var onPicked: ((DateValue) -> Unit)? = null
    private var pickTime = false
    private var spidTheme: ThemeId? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        restoreState(savedInstanceState)
        val context = spidTheme?.wrapToContext(requireContext()) ?: requireContext()
        val calendar = (date?.clone() as? Calendar) ?: Calendar.getInstance()
        return if (pickTime) {
            TimePickerDialog(context, { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                picked(calendar)
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context))
        } else {
            android.app.DatePickerDialog(context, { _, year, month, day ->
                calendar.set(year, month, day)
                picked(calendar)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        }
    }

    override fun onStart() {
        super.onStart()
        // The callback is not kept across a re-creation of the dialog, so such a dialog closes.
        if (onPicked == null) dismissAllowingStateLoss()
    }

    private fun picked(calendar: Calendar) {
        date = calendar
        onPicked?.invoke(DateValue(calendar))
    }

    companion object {
        /** A date picker opened on [date]. */
        @JvmStatic
        fun newInstance(callback: (DateValue) -> Unit, date: DateValue, theme: ThemeId?): MessageDialog =
            build(callback, date, theme, pickTime = false)

        /** A time picker opened on [date]. */
        @JvmStatic
        fun create(callback: (DateValue) -> Unit, date: DateValue, theme: ThemeId?): MessageDialog =
            build(callback, date, theme, pickTime = true)

        private fun build(callback: (DateValue) -> Unit, date: DateValue, theme: ThemeId?, pickTime: Boolean) =
            MessageDialog().also {
                it.onPicked = callback
                it.pickTime = pickTime
                it.spidTheme = theme
                it.date = Calendar.getInstance().apply { timeInMillis = date.timeInMillis }
            }
    }
}
