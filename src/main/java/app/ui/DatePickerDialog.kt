/*
 * Lets the user pick a date. onCreateView fills title, message and buttons from the BaseDialog
 * fields, seeds a working Calendar and starts the DatePicker on it. Each picker change is written
 * into that Calendar and the date text is recomputed from pattern, or from DateParser when pattern
 * is null. Confirm copies the Calendar into date and tells the listener; cancel only tells it.
 * With MONTH_YEAR the day columns are hidden.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import com.cic_prod.epasal.R
import java.text.SimpleDateFormat
import java.util.Calendar

open class DatePickerDialog : BaseDialog(), DatePicker.OnDateChangedListener {
	/**
	 * Read once, on the first button click; a dialogListener set after that is not seen.
	 */
	private val choiceListener: DialogListener? by lazy { dialogListener }
	private var datePicker: DatePicker? = null
	private var titleView: TextView? = null
	private var calendar: Calendar? = null
	private var dateFormat: SimpleDateFormat? = null
	/**
	 * Only MONTH_YEAR changes behaviour here, by hiding the day fields; the text format comes from
	 * pattern.
	 */
	var displayMode: DisplayMode = DisplayMode.DAY_MONTH_YEAR
	var pattern: String? = null
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		if (savedInstanceState != null) {
			restoreState(savedInstanceState)
		}
		val view = inflater.inflate(layoutId, container)
		val datePicker = view.findViewById<DatePicker>(R.id.datepicker)
		this.datePicker = datePicker
		val titleView = view.findViewById<TextView>(androidx.loader.R.id.title)
		if (titleView != null) {
			ViewUtils.setText(titleView, title)
		}
		this.titleView = titleView
		val messageView = view.findViewById<TextView>(androidx.transition.R.id.message)
		if (messageView != null) {
			ViewUtils.setText(messageView, message)
		}
		val confirmButton = view.findViewById<Button>(R.id.validate)
		if (confirmButton != null) {
			ViewUtils.setText(confirmButton, validateText)
			confirmButton.setOnClickListener { onConfirmClick(this) }
		}
		val cancelButton = view.findViewById<Button>(R.id.cancel)
		if (cancelButton != null) {
			ViewUtils.setText(cancelButton, cancelText)
			cancelButton.setOnClickListener { onCancelClick(this) }
		}
		val dialogRootView = view.findViewById<View>(R.id.dialog_root)
		// The layout must hold a ViewGroup with id dialog_root, otherwise this cast throws.
		addDialogContent(dialogRootView as ViewGroup)
		// When date is set, calendar is a copy of it, so picker changes only reach date on
		// confirm. After a re-creation, the saved copy is taken back.
		calendar = (savedInstanceState?.getSerializable("DatePickerDialog.calendar") as? Calendar)
			?: (date?.clone() as? Calendar) ?: Calendar.getInstance()
		updateDateText()
		if (displayMode == DisplayMode.MONTH_YEAR) {
			hideDayFields()
		}
		val cal = calendar
		if (cal != null) {
			val picker = datePicker
			if (picker != null) {
				// Calendar.MONTH is zero-based like DatePicker's month, so a March date passes 2
				// straight through.
				picker.init(cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH], this)
				picker.calendarViewShown = false
			}
		}
		return view
	}
	override fun onDateChanged(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
		val cal = calendar
		if (cal != null) {
			cal[Calendar.YEAR] = year
			cal[Calendar.MONTH] = monthOfYear
			cal[Calendar.DAY_OF_MONTH] = dayOfMonth
		}
		updateDateText()
	}
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// The date being picked survives a re-creation, so confirm returns what the picker shows.
		outState.putSerializable("DatePickerDialog.calendar", calendar)
	}
	private fun updateDateText() {
		// A new SimpleDateFormat is built on each call with the default locale, and the formatted
		// text is stored in title. Example: pattern MMMM yyyy gives the month name followed by the
		// four-digit year.
		val pattern = pattern
		if (pattern != null) {
			val format = SimpleDateFormat(pattern)
			dateFormat = format
			format.applyPattern(pattern)
			val instant = calendar?.time ?: 0L
			title = format.format(instant)
		} else title = DateParser(calendar).fullDate
	}
	// Hides the day column by reaching DatePicker's private fields through reflection.
	private fun hideDayFields() {
		// Each name is tried in its own block, so a failure on one does not skip the others. Only
		// the three listed exception types are logged; any other is dropped silently.
		try {
			for (field in DatePicker::class.java.declaredFields) {
				if ("mDaySpinner" != field.name) {
					continue
				}
				field.isAccessible = true
				val view = field[datePicker]
				(view as? View)?.visibility = View.GONE
			}
		} catch (e: Exception) {
			if (e is SecurityException || e is IllegalArgumentException || e is IllegalAccessException) {
				AnimUtils.logInfo(Exception::class.java.getMethod("getMessage").invoke(e) as String?)
			}
		}
		try {
			for (field in DatePicker::class.java.declaredFields) {
				if ("mDaySpinnerInput" != field.name) {
					continue
				}
				field.isAccessible = true
				val view = field[datePicker]
				(view as? View)?.visibility = View.GONE
			}
		} catch (e: Exception) {
			if (e is SecurityException || e is IllegalArgumentException || e is IllegalAccessException) {
				AnimUtils.logInfo(Exception::class.java.getMethod("getMessage").invoke(e) as String?)
			}
		}
		try {
			for (field in DatePicker::class.java.declaredFields) {
				if ("mDayPicker" != field.name) {
					continue
				}
				field.isAccessible = true
				val view = field[datePicker]
				(view as? View)?.visibility = View.GONE
			}
		} catch (e: Exception) {
			if (e is SecurityException || e is IllegalArgumentException || e is IllegalAccessException) {
				AnimUtils.logInfo(Exception::class.java.getMethod("getMessage").invoke(e) as String?)
			}
		}
	}
	/**
	 * Each mode carries a display pattern; DAY_MONTH_YEAR has none.
	 */
	enum class DisplayMode(pattern: String?) {
		SHORT_DAY_MONTH_YEAR("EEE dd MMMM yyyy"),
		DAY_MONTH_YEAR(null),
		MONTH_YEAR("MMMM yyyy"),
		DATE_MONTH_YEAR("dd MMMM yyyy");
		val pattern = pattern
	}
	companion object {
		private fun onConfirmClick(dialog: DatePickerDialog) {
			// date now refers to the same Calendar object, not a copy.
			dialog.date = dialog.calendar
			dialog.datePicker?.clearFocus()
			val listener = dialog.choiceListener
			listener?.onConfirm(dialog)
			dialog.dismiss()
		}
		private fun onCancelClick(dialog: DatePickerDialog) {
			// Cancel leaves date untouched, so the picker's changes are dropped.
			val listener = dialog.choiceListener
			listener?.onCancel(dialog)
			dialog.dismiss()
		}
	}
}
