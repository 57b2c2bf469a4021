/*
 * Runs a two-step PIN form. The first instance has no EXTRA_PIN_CODE; it collects a PIN and opens
 * a second instance that carries that PIN. The second instance asks for the same PIN again, and on
 * a match it returns it inside EXTRA_BUNDLE with RESULT_OK. hasPinCode selects the title, texts,
 * button layout and behaviour of each step. Both instances read the flow type and the extra bundle
 * from the host activity's intent, so they share them.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cic_prod.epasal.R

class PinCodeFormFragment : FormFragment() {

    /**
     * Assigned in onViewReady; onPause and validation use it, so they must not run before the view
     * has been built.
     */
    private lateinit var form: PasswordInput

    private val pinCodeExtra: String? by lazy {
        arguments?.getString("EXTRA_PIN_CODE")
    }

    private val securityProcess: PinFlowType? by lazy {
        activity?.intent?.getSerializableExtra("EXTRA_SECURITY_PROCESS") as? PinFlowType
    }

    private val extraBundle: Bundle? by lazy {
        activity?.intent?.getBundleExtra("EXTRA_BUNDLE")
    }

    /**
     * True only in the confirmation step; an empty string counts as no PIN.
     */
    private val hasPinCode: Boolean by lazy {
        !pinCodeExtra.isNullOrEmpty()
    }

    private val formLayout: Int = R.layout.re_fragment_security_form_layout

    override fun onResume() {
        super.onResume()
        activity?.let { activity->
            AccessibilityUtils.announce(activity, getString(if (hasPinCode) R.string.accessibility_change_pin_code_title else
                R.string.accessibility_pin_code_title))
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears the typed PIN whenever the screen leaves the foreground.
        form.resetValue(null)
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onViewReady() {
        // Clearing first keeps a repeated onViewReady from adding the header and input twice.
        clearElements()
        val drawableId = ThemeAttributeReader(requireContext()).getDrawable(118)
        val descriptionText = FragmentUtils.getStringSafe(this, if (hasPinCode) R.string.pin_code_confirmation_text else
            R.string.pin_code_text)
        val subTitleText = when {
            // The confirmation step has no subtitle; the first step fills the bankName
            // placeholder.
            hasPinCode -> null
            else -> StringFormatter.of(FragmentUtils.getStringSafe(this, R.string.pin_code_spid_login)).arg("bankName",
                getString(R.string.bank_name)).build().toString()
        }
        addElement(SecurityHeaderModel(drawableId, descriptionText, subTitleText))
        form = addElement(PasswordInput(title = title))
        // Only the first of the returned buttons becomes the form's primary button; the
        // confirmation step passes the modify label and the first step passes null.
        form.setPrimaryButton(addValidateCancelButtons(title, if (hasPinCode)
            FragmentUtils.getStringSafe(this, R.string.button_modify) else null).first)
        val pinCodeAction = extraBundle?.getSerializable("EXTRA_PIN_CODE_ACTION") as? PinCodeAction
        Analytics.ToasterFactory.trackPinCodeFlow(hasPinCode, pinCodeAction, securityProcess)
    }

    /**
     * The confirmation step uses the final validate button layout.
     */
    override fun getConfirmLabelRes(): Int = if (hasPinCode) R.layout.re_element_formitem_button_validate_final
    else R.layout.re_element_formitem_button_validate
    override fun validateInputs() {
        // When the form is invalid nothing is called, so onInputsValid is not reached.
        when (form.isValid()) {
            true -> super.validateInputs()
            false -> Unit
        }
    }

    override fun onInputsValid() {
        // In the first step, a non-null value opens a new instance that carries it, via navigate
        // with addToBackStack set.
        when (hasPinCode) {
            // For example, first step 1234 and confirmation 1234 returns the PIN; a confirmation
            // of 1243 shows the mismatch dialog and clears the input.
            true -> when (form.currentValue()) {
                pinCodeExtra -> {
                    // The PIN goes into the bundle taken from the intent; if the intent had no
                    // EXTRA_BUNDLE, the result carries a null bundle and no PIN.
                    extraBundle?.putString("EXTRA_PIN_CODE", form.currentValue())
                    val intent = Intent()
                    intent.putExtra("EXTRA_BUNDLE", extraBundle)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
                else -> {
                    FragmentUtils.showDialogSafely(this, DialogFactory.createDialog(FragmentUtils.getStringSafe(this,
                        R.string.pin_code_confirmation_invalid)))
                    form.resetValue(null)
                }
            }
            else -> form.currentValue()?.let { pinCode ->
                FragmentUtils.getAppCompatActivity(this)?.let { activity ->
                    AccountRepository.navigate(activity, PinCodeFormIntents.buildFragment(pinCode),
                        addToBackStack = true, animations = FragmentAnimations.standard())
                }
            }
        }
    }

    override fun closeFragment() {
        // Closing goes through the activity's back handling instead of finishing the activity
        // directly.
        FragmentUtils.getAppCompatActivity(this)?.onBackPressed()
    }

    override val layoutId: Int
        get() = formLayout

    override fun onInputsInvalid(invalid: List<Validator>) {}

    private val title: String
        get() = FragmentUtils.getStringSafe(this, if (hasPinCode) R.string.pin_code_confirmation_title else
            R.string.pin_code_title)

    companion object PinCodeFormIntents {
        // Builds the confirmation step; the first step's PIN becomes its EXTRA_PIN_CODE.
        private fun buildFragment(extra: String): PinCodeFormFragment = newFragment(PinCodeFormFragment::class.java,
            Bundle().withString("EXTRA_PIN_CODE", extra))
    }
}
