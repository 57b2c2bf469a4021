/*
 * Consent screen built from one switch item and a validate/cancel button pair, where validating is
 * possible only while the switch is on. Validating records captcha consent and finishes with
 * RESULT_OK. Cancelling first asks for confirmation in a choice dialog.
 */
package app.ui

import android.app.Activity
import com.cic_prod.epasal.R

class ConsentFragment2 : TermsFragment() {
    override val layoutId: Int
        get() = R.layout.re_fragment_onboarding_consent

    override val title: String
        get() = ResourceStrings.getString2(2131887571)

    override fun enableButtons(browser: BrowserView) {

    }

    override fun disableButtons() {

    }

    override fun onViewReady() {
        // Clearing first means each call rebuilds the element list from scratch rather than adding
        // to it.
        clearElements()

        val consentSwitchItem = ConsentSwitchItem(ResourceStrings.getString2(2131889069), ResourceStrings.getString2(2131889068), ResourceStrings.getString2(2131889067), ResourceStrings.getString2(2131889066))
        addElement(consentSwitchItem, 0)

        primaryButton = addValidateCancelButtons(ResourceStrings.getString2(2131889064), ResourceStrings.getString2(2131887710)).first
        // Validate stays off until the switch listener below reports true, and it turns off again
        // whenever the switch reports false.
        primaryButton?.isEnabled = false
        secondaryButton?.isEnabled = true

        consentSwitchItem.listeners.add {
            primaryButton?.isEnabled = it
        }
    }

    override val primaryFallback: () -> Unit
        get() = {
            CaptchaConsentSettings.setConsented(true)
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }

    override val secondaryFallback: () -> Unit
        get() = {
            val dialog = ChoiceDialog.createChoiceDialog(
                    ResourceStrings.getString2(2131887728),
                    ResourceStrings.getString2(2131889065),
                    ResourceStrings.getString2(2131887711),
                    ResourceStrings.getString2(2131887698),
                    {it?.dismiss()},
                    {
                        // This callback dismisses and finishes with RESULT_CANCELED, while the
                        // other one only dismisses, so the consent screen stays open.
                        it?.dismiss()
                        activity?.setResult(Activity.RESULT_CANCELED)
                        activity?.finish()
                    }
            )

            FragmentUtils.showDialogSafely(this, dialog)
        }

}
