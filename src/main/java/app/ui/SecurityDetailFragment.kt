/*
 * Shows a confirmation detail whose subtitle is built from the prefix, highlight and suffix
 * argument strings. On close, it decides the next step from the reinforced login state and the
 * contract status.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cic_prod.epasal.R

class SecurityDetailFragment : ConfirmationFragment() {

    override val layoutRes: Int = R.layout.re_security_detail_confirmation

    private val subtitleHighlight: String?
        get() = titleHighlight.value
    private val titleHighlight = lazy { arguments?.getString("EXTRA_SUBTITLE_HIGHLIGHT") }

    private val mainView: String?
        get() = subtitlePrefix.value
    private val subtitlePrefix = lazy { arguments?.getString("EXTRA_SUBTITLE_PREFIX") }

    private val subtitle: String?
        get() = subtitleSufix.value
    private val subtitleSufix = lazy { arguments?.getString("EXTRA_SUBTITLE_SUFFIX") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments are passed in the order prefix, highlight, suffix, which matches the order
        // in which the enrolment message was split.
        addElement(SubtitleFormItem(mainView, subtitleHighlight, subtitle))
    }

    /**
     * During reinforced login, an unsigned contract opens the not-signed screen and returns
     * without ending the session. Otherwise the session is ended. Outside reinforced login, only
     * the activity is finished.
     */
    override fun close() {
        if (FeatureChecks.isInReinforcedLoginProcess()) {
            val config = AppSession.config

            // A null config does not match false, so it leads to ending the session.
            if (config?.isBadContractSigned == false) {
                startActivity(
                    ScreenActivity.createIntent(
                        requireContext(),
                        ScreenType.NOT_SIGNED_BAD_CONTRACT
                    )
                )
                return
            }

            SessionManager.endSession(false, true)

        } else {
            activity?.finish()
        }
    }
}
