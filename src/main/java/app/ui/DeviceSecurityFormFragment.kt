package app.ui

import android.os.Build
import android.os.Bundle
import android.text.InputType
import com.cic_prod.epasal.R

/**
 * Names this phone for its enrolment as the user's security device, as a new device or in place
 * of the one picked in the list, then asks for the enrolment code by the delivery the enrolment
 * check offers; the code form follows and this screen closes.
 */
class DeviceSecurityFormFragment : FormFragment() {

    private val deviceName: String? by lazy { arguments?.getString(EXTRA_DEVICE_NAME) }
    private val isDeviceByDefault: Boolean by lazy { arguments?.getBoolean(EXTRA_IS_DEVICE_BY_DEFAULT) == true }
    private val userToReplace: String by lazy { arguments?.getString(EXTRA_ENROLMENT_FOR_USER_TO_REPLACE).orEmpty() }

    private var nameInput: PasswordInput? = null
    /** The name sent with the delivery request, handed on to the code form. */
    private var requestedName: String? = null

    override val layoutId: Int = R.layout.re_fragment_security_form_layout

    private val handler by lazy {
        object : EventDispatcher3(ContactRepository(this), ErrorHandler(this)) {
            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
                val result = (event.response as OtpDeliveringEnvelope).getOtpDeliveringResult()
                startActivity(EnrolmentActivity.newIntent(requestedName.orEmpty(), isDeviceByDefault, userToReplace, result))
                activity?.finish()
            }
        }
    }

    override fun onViewReady() {
        clearElements()
        addElement(SecurityHeaderModel(ThemeAttributeReader(requireContext()).getDrawable(70), getString(R.string.re_title_security_form)))
        val input = addElement(PasswordInput(title = getString(R.string.re_title_security_form),
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS))
        input.resetValue(deviceName)
        nameInput = input
        input.setPrimaryButton(addValidateCancelButtons(getString(R.string.re_title_security_form), getStringSafe(R.string.re_button_secform_cancel)).first)
    }

    override fun validateInputs() {
        if (nameInput?.currentValue()?.isNotBlank() == true) super.validateInputs()
    }

    /** The enrolment check tells how the code can be delivered now; an unavailable delivery is the error shown. */
    override fun onInputsValid() {
        val name = nameInput?.currentValue()?.trim() ?: return
        requestedName = name
        val manager = MobileConfirmationManager()
        @Suppress("UNCHECKED_CAST")
        val check = manager.checkExistingEnrolment().observable as Observable<AuthResult>
        RequestExecutor.execute(ReactiveRequest(observable = check.flatMap { result ->
            val availability = ((result as? SuccessEvent)?.response as? ApiResponse)?.status?.otpAvailabilityResult
            @Suppress("UNCHECKED_CAST")
            when {
                result !is SuccessEvent -> Observable.just(result)
                availability?.isAvailable == false -> Observable.just<AuthResult>(AuthError(returnMessage = availability.unavailabilityDescription))
                else -> manager.requestOtpDelivery(name, availability?.delivery?.method, null, null, null, null, null).observable as Observable<AuthResult>
            }
        }), handler)
    }

    override fun onInputsInvalid(invalid: List<Validator>) {}

    override fun closeFragment() {
        FragmentUtils.getAppCompatActivity(this)?.onBackPressed()
    }

    companion object {
        private const val EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME"
        private const val EXTRA_IS_DEVICE_BY_DEFAULT = "EXTRA_IS_DEVICE_BY_DEFAULT"
        private const val EXTRA_ENROLMENT_FOR_USER_TO_REPLACE = "EXTRA_ENROLMENT_FOR_USER_TO_REPLACE"

        /**
         * The form replacing [selected] among the user's [enrolments] (its name and default flag
         * are kept), or adding a device when none is selected: named after the enrolment left
         * pending, else the phone's model, and the default device when the user has none.
         */
        fun newInstanceForUser(enrolments: ArrayList<Enrolment>?, selected: Enrolment?, pendingDeviceName: String?): DeviceSecurityFormFragment =
            newInstance(selected?.deviceName ?: pendingDeviceName ?: Build.MODEL,
                    selected?.isDefault ?: enrolments.orEmpty().none { !it.isIncomplete },
                    selected?.userEnrolmentId.orEmpty())

        fun newInstance(deviceName: String, isDeviceByDefault: Boolean, userToReplace: String): DeviceSecurityFormFragment =
            newFragment(DeviceSecurityFormFragment::class.java, Bundle()
                    .withString(EXTRA_DEVICE_NAME, deviceName)
                    .withBoolean(EXTRA_IS_DEVICE_BY_DEFAULT, isDeviceByDefault)
                    .withString(EXTRA_ENROLMENT_FOR_USER_TO_REPLACE, userToReplace))
    }
}
