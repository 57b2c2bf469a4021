package app.ui

import android.content.Context
import android.content.Intent
import com.cic_prod.epasal.R

/** Screens that follow an enrolment code that cannot be typed at once. */
object RecoveryIntents {

    /** Tells the user that the code will come later, as the delivery's [message] describes. */
    fun newIntent(context: Context?, message: String?): Intent =
        ConfirmActivity.createIntent(context ?: Res.getContext(),
                activityTitle = Res.getString(R.string.re_title_security_form),
                title = Res.getString(R.string.re_title_security_form),
                subtitle = message)
}
