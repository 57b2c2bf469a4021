/*
 * Onboarding screen that checks enrolment on creation, fills its text view with a title carrying
 * the app name and main URL, and closes by finishing the whole host activity rather than only
 * itself.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cic_prod.epasal.R

class BankInfoFragment : OnboardingFragment() {

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileConfirmationManager.checkEnrolment()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = super.createView(inflater, container, savedInstanceState).also {
        // The bank and url placeholders in the title template are filled by name before the string
        // is built.
        textView?.text = StringFormatter.create(R.string.tf_tos1_title)
                .arg("bank", com.cyvaren.R.string.app_name.getString())
                .arg("url", R.string.main_url.getString())
                .build()
                .toString()
    }

    override fun closeFragment() {
        activity?.finish()
    }

}
