/*
 * Builds the PIN form screen in one of two modes, chosen by the PinCodeAction intent extra. For
 * CHANGE_PIN_CODE it adds a PasswordInput whose valid value goes straight to
 * SecurityProcessActivity. Otherwise it shows a SecurityInputView in the bottom holder and, on
 * valid input, authenticates and logs in, with PinCodeSubmitHandler continuing on success. An OK
 * security request result then replaces this fragment with PinCodeFragment. Entered values are
 * wiped on every pause.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cic_prod.epasal.R

class PinCodeFormFragment2 : FormFragment() {
    /**
     * Read lazily from the host activity's intent and also read by PinCodeSubmitHandler; if the
     * fragment is not attached at first access, the cached value stays null.
     */
    internal val pinCodeAction : PinCodeAction? by lazy {
        activity?.intent?.extras?.getSerializable("EXTRA_PIN_CODE_ACTION") as PinCodeAction?
    }

    private val uniqueId : String? by lazy {
        activity?.intent?.extras?.getString("EXTRA_UNIQUE_ID")
    }

    /**
     * Title and subtitle are looked up once through Analytics for the unique id; a null subtitle
     * selects the unavailable-PIN dialog in onViewReady.
     */
    private val titleText: String? by lazy {
        Analytics.titleFor(uniqueId)
    }

    private val subtitleText: String? by lazy {
        Analytics.subtitleFor(uniqueId)
    }

    private val retainState = true

    /**
     * Adds the 0x10 bit to the superclass soft input mode; it is computed once at construction,
     * and getSoftInputMode returns this stored value.
     */
    private val contentFlags = super.getSoftInputMode() or 0x10

    private var bottomHolder: ViewGroup? = null

    private var formState : PasswordInput? = null

    private var securityInputView : SecurityInputView? = null

    override val layoutId: Int
        get() = R.layout.re_fragment_security_form_layout

    override fun getSoftInputMode(): Int {
        return contentFlags
    }

    override val adjustSoftInput: Boolean
        get() = retainState

    override fun onInputsInvalid(items: List<Validator>) {

    }

    /**
     * Both inputs are cleared so an entered PIN does not outlive the visible screen; only the one
     * built for the current mode is non-null.
     */
    override fun onPause() {
        super.onPause()
        formState?.value = null
        securityInputView?.textInput()?.value = ""
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only an OK result for a security request is handled here; anything else gets the default
        // handling.
        if (resultCode != Activity.RESULT_OK || !SecurityProcessActivity.isSecurityRequest(requestCode)) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        //Launch PinCodeFragment
        PinCodeFragment.Args.create(SecurityProcessActivity.getResultBundle(data)).let {
            // The result bundle becomes the PinCodeFragment arguments before the result intent's
            // extras are replaced with an empty bundle.
            FragmentUtils.getAppCompatActivity(this)?.replaceFragment(it)
        }
        //Cleanup set PIN intent
        data?.replaceExtras(Bundle())
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.createView(
            inflater,
            container,
            savedInstanceState
        ).also {
            // Kept so showPinCodeInput can insert the security input view and clearElements can
            // empty it.
            bottomHolder = it.findViewById(R.id.bottom_holder)
        }
    }

    override fun onViewReady() {
        val securityHeaderModel = SecurityHeaderModel(
            ThemeAttributeReader(requireContext()).getDrawable(118),
            title,
            description)
        addElement(securityHeaderModel)

        // The change mode takes priority; otherwise a known subtitle shows the PIN input, with an
        // empty title if none was found.
        when {
            pinCodeAction == PinCodeAction.CHANGE_PIN_CODE -> initFormState()
            subtitleText!=null -> {
                showPinCodeInput(titleText?:"", subtitleText!!)
            }
            else -> { //Show pin unavailable message
                FragmentUtils.showDialogSafely(this, DialogFactory.createDialog(FragmentUtils.getStringSafe(this, R.string.user_pin_not_available), activity))
            }
        }

        // Reported in every branch, including the unavailable case.
        Analytics.reportPinCodeAction(pinCodeAction)
    }

    private fun initFormState() {
        formState = addElement(PasswordInput())
        formState?.setAction(addValidateCancelButtons(headerText).first)
    }

    private fun showPinCodeInput(textMessage:String, subtitleText:String) {
        //Ask for user pin to continue
        securityInputView = SecurityInputView(textMessage,
            Account.obfuscate(subtitleText),
            FragmentUtils.getStringSafe(this, R.string.label_action_submit))
        // Only the first element of the pair returned by addValidateCancelButtons becomes the
        // input's action.
        securityInputView?.setAction(addValidateCancelButtons(headerText).first)
        // Inserted at index 0 so it comes before any existing children; nothing is added when the
        // holder was not found.
        securityInputView?.let { element->
            bottomHolder?.let { vg->
                vg.addView(element.createView(LayoutInflater.from(activity), bottomHolder),0)
            }
        }
    }

    /**
     * The bottom holder views are added outside addElement, so they are removed here explicitly.
     */
    override fun clearElements() {
        super.clearElements()
        bottomHolder?.removeAllViews()
    }

    private val headerText : String get() = FragmentUtils.getStringSafe(this, R.string.form_submit)

    /**
     * Title and description differ only by whether the action is CHANGE_PIN_CODE; any other or
     * null action gets the payment PIN texts.
     */
    private val title : String
        get() = FragmentUtils.getStringSafe(this,
            if (pinCodeAction == PinCodeAction.CHANGE_PIN_CODE)
                R.string.title_change_user_pin
            else
                R.string.secure_payment_pin_code_title
        )

    private val description : String
        get() = FragmentUtils.getStringSafe(this,
            if (pinCodeAction == PinCodeAction.CHANGE_PIN_CODE)
                R.string.secure_payment_change_pin_description
            else
                R.string.pin_code_screen_description
        )


    /**
     * Change mode passes the PasswordInput value, the action and the unique id to
     * SecurityProcessActivity; any other mode must first authenticate with the server.
     */
    override fun onInputsValid() {
        if (pinCodeAction == PinCodeAction.CHANGE_PIN_CODE) {
            SecurityProcessActivity.startPinCodeChange(this,
                PinCodeFragment.Args.buildArgs(formState?.value, pinCodeAction, uniqueId))
        } else {
            submitToServer()
        }
    }

    private fun submitToServer() {
        // The subtitle, the typed PIN and the unique id go to authenticate. Its callback receives
        // msisdn, password and channel for a non-silent login, whose stream result reaches
        // PinCodeSubmitHandler. The ContactRepository lambda clears the PIN input.
        AccountRepository.authenticate(subtitleText,
            securityInputView?.textInput()?.value,
            uniqueId) { msisdn, password, confirmationChannel ->
            StreamCache.subscribe(LoginRepository().loginWithCredentials(msisdn,
                    password,
                    confirmationChannel = confirmationChannel,
                    isSilent = false),
                PinCodeSubmitHandler(this,
                    confirmationChannel,
                    ContactRepository(this) {
                        //clear the pin input
                        securityInputView?.textInput()?.value = null
                    },
                    ErrorHandler(this)))
        }
    }
}
