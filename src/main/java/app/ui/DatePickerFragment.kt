/*
 * Builds a date picker dialog that can take its layout inflater from a theme object. The factory
 * fills the dialog's date, texts, layout, callback and display mode, and puts the theme in the
 * arguments Bundle.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import java.util.Calendar

class DatePickerFragment : DatePickerDialog(), SpidThemeHolder {
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        var inflater = super.onGetLayoutInflater(savedInstanceState)

        // When getSpidTheme returns a theme, the base inflater is cloned through that theme.
        // Otherwise the base inflater is used as it is.
        inflater = getSpidTheme()?.cloneInflater(inflater) ?: inflater

        return inflater
    }


    //================================================
    // FACTORY
    //================================================

    companion object Factory {

        fun create(date: DateValue = DateValue(), pattern: String? = null, title: CharSequence?, subtitle: CharSequence?, layoutId: Int, theme: ThemeId?, callback: DialogListener?, mode: DatePickerDialog.DisplayMode): DatePickerFragment {
            return DatePickerFragment().apply {
                // Copies the DateValue into a new Calendar. With the default argument, DateValue()
                // is used.
                this.date = Calendar.getInstance().apply { time = date.date }
                this.layoutId = layoutId
                this.message = subtitle
                this.title = title
                this.dialogListener = callback
                this.pattern = pattern
                displayMode = mode
                // The theme goes into the fragment arguments under "SPID_THEME_EXTRA", and
                // fragment arguments are kept when the fragment is re-created.
                arguments = AccountRepository.putSerializable(Bundle(), "SPID_THEME_EXTRA", theme)
            }
        }
    }
}
