/*
 * Builds the opt-in view from the parent class, shows and animates the logo, records a page view,
 * and ends the host activity with RESULT_OK for the first button or RESULT_CANCELED for the
 * second.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cic_prod.epasal.R

class LogoFragment : OptinFragment() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = super.createView(inflater = inflater, container = container, savedInstanceState = savedInstanceState)

        view.findViewById<View>(R.id.logo_holder)?.also {
            TextViewHelper.setVisible(it, true)
        }

        // The previous Y position falls back to -1f when the argument is absent, and is null when
        // there are no arguments.
        LogoTransition.animateLogo(arguments?.getFloat("EXTRA_PREVIOUS_LOGO_Y_POS", -1f),
                view.findViewById(R.id.logo_holder),
                view.findViewById(androidx.transition.R.id.content))

        AnalyticsTracker.trackPageBySpaceRes(R.string.route_signup_number, R.string.route_signup_number_confirmation,
            2131887159
        )

        return view
    }

    override fun startButton1Intent() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun startButton2Intent() {
        activity?.setResult(Activity.RESULT_CANCELED)
        activity?.finish()
    }
}
