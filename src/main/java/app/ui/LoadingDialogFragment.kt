/*
 * Builds a loading dialog that can take its layout inflater from a theme object. The factory sets
 * a fixed loading layout and a title, and puts the theme in the arguments Bundle.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import com.cic_prod.epasal.R

class LoadingDialogFragment : ProgressDialog2(), SpidThemeHolder {

    /**
     * Uses the theme's cloned inflater when getSpidTheme returns a theme, and the base inflater
     * when it does not.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        var inflater = super.onGetLayoutInflater(savedInstanceState)

        inflater = getSpidTheme()?.cloneInflater(inflater) ?: inflater

        return inflater
    }

    //===========================================================
    // FACTORY
    //===========================================================

    companion object Factory {
        /**
         * The layout is always spid_dialog_loading, and only the title and the theme vary. The
         * theme is stored under "SPID_THEME_EXTRA" in the fragment arguments.
         */
        fun create(title: CharSequence?, theme: ThemeId?): LoadingDialogFragment {
            return LoadingDialogFragment().apply {
                layoutId = R.layout.spid_dialog_loading
                this.title = title

                arguments = AccountRepository.putSerializable(Bundle(), "SPID_THEME_EXTRA", theme)
            }
        }
    }
}
