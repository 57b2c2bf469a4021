/*
 * Builds the first-run choice screen between logging in and enrolling. A login button, an
 * enrolment button and an optional help button are wired up on the inflated view. If the previous
 * screen passed the logo's vertical position, the logo is animated from there. Going to login
 * hands on the logo holder's current y and finishes this activity. Enrolment shows a
 * paper-enrolment confirmation or an OK/Cancel dialog, depending on a feature flag.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

class SubscriptionChoiceFragment : DetailFragment() {
    /**
     * -1 is the default that means "no position given"; the value is null when the fragment has no
     * activity.
     */
    private val previousLogoYPos: Lazy<Float?> =
        lazy {
            activity?.intent?.getFloatExtra(
                "EXTRA_PREVIOUS_LOGO_Y_POS",
                -1F
            )
        }

    private fun getPreviousLogoYPos(): Float? =
        previousLogoYPos.value

    override val layoutId = R.layout.re_subscription_process_choice_layout


    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.createView(inflater, container, savedInstanceState)
        // The view returned and searched below comes from the second createView call.
        return super.createView(inflater, container, savedInstanceState)
            .also {
                // A non-null type is declared, so the layout must contain logo_holder or this line
                // throws.
                val logoHolder: ViewGroup = it.findViewById(R.id.logo_holder)

                // The buttons are looked up as nullable, so a layout without them is skipped
                // without failing.
                with(it.findViewById<Button?>(R.id.already_registered_button)){
                    this?.text = ResourceStrings.getString2(R.string.re_subscription_choice_login_button)
                    this?.setOnClickListener { openNextScreen(this@SubscriptionChoiceFragment,logoHolder,it) }
                }

                with(it.findViewById<Button?>(R.id.button_enrollment)){
                    this?.text = ResourceStrings.getString2(R.string.re_subscription_choice_enrolement_button)
                    this?.setOnClickListener { showEnrollmentDialog(this@SubscriptionChoiceFragment,it) }
                }

                // A null position also differs from -1, so animateLogo may receive null.
                if (getPreviousLogoYPos() != -1F) {
                    LoginActivity.animateLogo(
                        logoYPos = getPreviousLogoYPos(),
                        container = logoHolder,
                        content = it.findViewById(R.id.content),
                        imageView = it.findViewById(R.id.background))
                }

                if(FeatureChecks.isHelpButtonEnabled()) {
                    (it.findViewById<FrameLayout>(R.id.buttons_holder))?.let { holder ->
                        with(ViewUtils.inflate(it,R.layout.ident_single_button,holder,true).findViewById<StyledMaterialButton?>(R.id.help_button)){
                            this?.setOnClickListener { openHelp(this@SubscriptionChoiceFragment,it) }
                        }
                    }
                }
            }
    }

    private fun openNextScreen(fragment: Fragment, logoHolder: ViewGroup, button: View) {
        // The logo's current y is passed on so that LoginActivity can continue the logo's movement
        // from where it is now.
        fragment.activity?.startActivity(LoginActivity.buildIntent(fragment.requireContext(), logoHolder.y))
        fragment.activity?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // Finishing removes this choice screen, so Back from login does not return to it.
        fragment.activity?.finish()
    }

    private fun openHelp(fragment: SubscriptionChoiceFragment, view: View) {
        AnalyticsTracker.trackInteractionRes(R.string.track_helper_cta_category,R.string.track_helper_cta_label_ident,R.string.track_helper_cta_label_consult_help_center,R.string.track_helper_cta_label_contact_advisor,R.string.track_helper_cta_label_know_more,R.string.track_helper_cta_action_click)
        // context!! throws if the fragment is detached by the time the click runs.
        fragment.context!!.startActivity(LinkScheme.buildIntentFor(fragment.context!!, LinkScheme.NEED_HELP))
    }

    private fun showEnrollmentDialog(fragment: SubscriptionChoiceFragment, button: View) {
        // This combined message is used in non-paper mode; paper mode replaces it with the two
        // paper texts.
        var fullMessage:String = fragment.getStringSafe(R.string.re_subscription_choice_enrolment_first_level_message) + fragment.getStringSafe(R.string.re_login_aide_adhesion_dialog)
        if(FeatureChecks.isPaperEnrollment()) {
            fullMessage = fragment.getStringSafe(R.string.re_subscription_choice_enrolment_first_level_message_paper) + fragment.getStringSafe(R.string.re_subscription_choice_enrolment_geoloc_message_paper)
            fragment.startActivity(ConfirmDialogs.ConfirmDialogBuilder.build(fragment.context, "", fullMessage, null,null,null,true,true,false))
        } else {
            val dialog = DialogProvider.createOkCancelDialog()
            dialog?.setListener(object : DialogListener {
                override fun onConfirm(dialog: BaseDialog) {
                    // Confirming shows the full enrolment message, and cancelling only dismisses
                    // the dialog.
                    AccountRepository.showMessage(fragment.context, fullMessage)
                }

                override fun onCancel(dialog: BaseDialog) {
                    dismissDialog(dialog)
                }

                override fun dismissDialog(dialog: BaseDialog) {
                    dialog.dismiss()
                }
            })
            dialog?.show(fragment.requireActivity().supportFragmentManager, "")
            // If no dialog could be created, the message is shown directly so that the user still
            // sees it.
            if (dialog == null) AccountRepository.showMessage(fragment.context, fullMessage)
        }
    }

}
