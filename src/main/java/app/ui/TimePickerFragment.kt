/*
 * Builds a time picker dialog that can take its layout inflater from a theme object. The factory
 * turns an hour and a minute into a Calendar and puts the theme in the arguments Bundle.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import java.util.Calendar

class TimePickerFragment : TimePickerBaseFragment(), SpidThemeHolder {
    /**
     * Replaces the base inflater with a clone made by the theme, when getSpidTheme returns one.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        var inflater = super.onGetLayoutInflater(savedInstanceState)

        inflater = getSpidTheme()?.cloneInflater(inflater) ?: inflater

        return inflater
    }

    companion object Factory {
        fun create(hour: Int, minute: Int, title: CharSequence?, subtitle: CharSequence?, layoutId: Int, theme: ThemeId?, callback: DialogListener?): TimePickerFragment {
            return TimePickerFragment().apply {
                // Starts from the current date and time and sets only the hour and the minute.
                // HOUR_OF_DAY uses the 24-hour clock, so hour 14 with minute 5 gives 14:05 today,
                // and the seconds keep their current value.
                this.date = Calendar.getInstance().also {
                    it.set(Calendar.HOUR_OF_DAY, hour)
                    it.set(Calendar.MINUTE, minute)
                }
                this.layoutId = layoutId
                this.title = title
                this.message = subtitle
                this.dialogListener = callback
                // The theme is stored under "SPID_THEME_EXTRA", the same key the date and loading
                // dialogs use.
                arguments = AccountRepository.putSerializable(Bundle(), "SPID_THEME_EXTRA", theme)
            }
        }
    }
}
