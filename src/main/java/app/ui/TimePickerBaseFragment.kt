package app.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import java.util.Calendar

/**
 * Dialog picking a time of day: it opens on the hour and minute of [date] (now when unset) and
 * writes the picked ones back into it before telling [dialogListener] the user confirmed.
 */
open class TimePickerBaseFragment : BaseDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        restoreState(savedInstanceState)
        val calendar = date ?: Calendar.getInstance()
        val picker = TimePicker(requireContext()).apply {
            setIs24HourView(true)
            hour = calendar[Calendar.HOUR_OF_DAY]
            minute = calendar[Calendar.MINUTE]
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setView(picker)
            .setPositiveButton(validateText ?: getString(android.R.string.ok)) { _, _ ->
                calendar[Calendar.HOUR_OF_DAY] = picker.hour
                calendar[Calendar.MINUTE] = picker.minute
                date = calendar
                dialogListener?.onConfirm(this)
            }
            .setNegativeButton(cancelText ?: getString(android.R.string.cancel)) { _, _ ->
                dialogListener?.onCancel(this)
            }
            .create()
    }
}
