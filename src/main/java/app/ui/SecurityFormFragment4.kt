/*
 * Builds a one-time-password entry form from an OtpDeliveringResult taken from the fragment
 * arguments: a header, a password input with a button, and optional links for backup delivery and
 * phone update. A delayed delivery shows no form; it opens a recovery screen and finishes the
 * activity instead. onInputsValid sends the entered code into the security process, whose result
 * comes back to onActivityResult and opens the OTP delivery activity. A returned enrolment result
 * rebuilds the form, and cancelling a postal delivery sends a request whose success is handled by
 * otpProcess.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import org.acra.ACRA

@ScreenName(2131889522)
class SecurityFormFragment4 : FormFragment() {
    /**
     * Arguments are read lazily on first use, and each is null when the key is missing.
     */
    private val deviceName: String? by lazy { arguments?.getString("EXTRA_DEVICE_NAME") }
    private val userToReplace: String? by lazy { arguments?.getString("EXTRA_ENROLMENT_FOR_USER_TO_REPLACE") }
    /**
     * Bundle.getBoolean gives false for a missing key, so this is null only when the fragment has
     * no arguments.
     */
    private val isDeviceByDefault: Boolean? by lazy { arguments?.getBoolean("EXTRA_IS_DEVICE_BY_DEFAULT") }
    override val layoutId: Int = com.cic_prod.epasal.R.layout.re_fragment_security_form_layout
    /**
     * Created on first use by cancelDelivery, which passes it to RequestExecutor so that the
     * cancel request's success lands in onSpecialEvent.
     */
    private val otpProcess by lazy {
        object : EventDispatcher3(
            ContactRepository(this@SecurityFormFragment4),
            ChildFragmentHost(this@SecurityFormFragment4)
        ) {
            /**
             * On success, moves to the form for the named device, or to an error screen.
             */
            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
                val fragment = safeLet(
                    deviceName,
                    isDeviceByDefault,
                    userToReplace
                ) { name, isDefault, user ->
                    FragmentUtils.getAppCompatActivity(this@SecurityFormFragment4)
                        ?.let { Bundles.replaceFragment(it, FormFragments.newInstance(name, isDefault, user)) }
                }
                // Falls back to an error screen when the enrolment arguments are missing
                if (fragment == null) {
                    FragmentUtils.getAppCompatActivity(this@SecurityFormFragment4)?.let {
                        Bundles.replaceFragment(it, ScreenFragment.newInstance(
                            ErrorResult(returnMessage = this@SecurityFormFragment4.getString(2131887721))
                        ))
                    }
                }
            }
        }
    }

    /**
     * Set only when the form is built in showDeliveryOptions, and read in onInputsValid; it stays
     * null for a delayed delivery.
     */
    private var passwordInput: PasswordInput? = null
    /**
     * The delivery result the form currently shows. An enrolment result replaces it, and it is
     * cleared once the security process returns.
     */
    private var otpResult: OtpDeliveringResult? = null

    override fun onResume() {
        super.onResume()
        activity?.let {
            // Announces the screen text again on every resume, not just the first time.
            AccessibilityUtils.announce(it, getString(2131889474))
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The safe cast gives null for a missing value or a value of another type, and then no
        // form elements are added.
        otpResult = (arguments?.getSerializable("EXTRA_OTP_DELIVERING_RESULT") as? OtpDeliveringResult)
        otpResult?.let { showDeliveryOptions(otpResult = it) }
    }

    override fun onActivityResult(getRequestCode: Int, getResultCode: Int, getData: Intent?) {
        when {
            // A successful enrolment returns a new delivery result. The old elements are cleared
            // first, so the header and input are not added twice.
            getResultCode == Activity.RESULT_OK && EnrolmentActivity.isEnrolmentRequest(getRequestCode) -> {
                otpResult = EnrolmentActivity.extractResult(getData)
                otpResult?.let {
                    clearElements()
                    showDeliveryOptions(otpResult = it)
                }
            }
            // The security process started by onInputsValid finished successfully. The delivery
            // activity is started with its result bundle, then the host activity is finished.
            getResultCode == Activity.RESULT_OK && SecurityProcessActivity.isSecurityRequest(getRequestCode) -> {
                if (getResultCode == Activity.RESULT_OK) {
                    startActivity(
                        OtpDeliveryActivity.createIntent(
                            requireContext(),
                            SecurityProcessActivity.getResultBundle(getData)
                        )
                    )
                }
                activity?.finish()
                // Empties the returned intent's extras after its bundle has been handed on.
                getData?.replaceExtras(Bundle())
                otpResult = null
            }
            else -> super.onActivityResult(getRequestCode, getResultCode, getData)
        }
    }

    private fun showDeliveryOptions(otpResult: OtpDeliveringResult) {
        // A delayed delivery skips the form entirely. The recovery screen gets the delivery
        // description, and the activity closes with a custom transition.
        if (otpResult.delivering.status == Delivering.DeliveringStatus.DeliverDelayed) {
            startActivity(RecoveryIntents.newIntent(this.context, otpResult.delivering.desc))
            activity?.overridePendingTransition(2130772022, 2130772023)
            activity?.finish()
        } else {
            // The header icon depends on the delivery method; see getIconRes.
            addElement(
                SecurityHeaderModel(
                    icon = ContextCompat.getDrawable(this.context!!,
                            getIconRes(otpResult)
                    ),
                    title = Res.string(2131889598),
                    text = otpResult.delivering.desc
                )
            )
            // The maximum length comes from the server input spec. Only the NUMERIC format gets a
            // number keyboard, and only personal card key codes show a label.
            passwordInput =
                    addElement(
                        PasswordInput(
                            label = getPasswordLabel(otpResult),
                            inputLength = otpResult.delivering.inputPassword.maxLength,
                            isOptional = false,
                            inputType = toInputType(otpResult.delivering.inputPassword),
                            securityId = getString(2131889474)
                        )
                    )
            // Only the first element of the pair returned by addValidateCancelButtons is attached
            // to the input.
            passwordInput?.addButton(buttonModel = addValidateCancelButtons(getSelectionTitle()).first)
            // The link appears when the backup tab list is non-empty or the delivery is by postal
            // mail. For example, a null tab list makes the chain null, and null == true is false,
            // so a non-postal delivery then shows no link.
            if (otpResult.backupDeliveryMethods
                            ?.inTransactionMethods
                            ?.backupDeliveryMethodsTab
                            ?.isNullOrEmpty()
                            ?.not() == true ||
                otpResult.delivering.isPostalMailDeliveringMethod()
            ) {
                addElement(
                    LinkValueItem(
                        text = otpResult.backupDeliveryMethods.backupDeliveryTitle,
                        textColor = ContextCompat.getColor(this.context!!, 2131100494),
                        onClick = {
                            if (otpResult.delivering.isPostalMailDeliveringMethod()) {
                                // Postal mail asks for confirmation before cancelling. Showing the
                                // dialog can throw IllegalStateException when the parent fragment
                                // manager is not available; the error is logged and reported on a
                                // background thread instead of being rethrown.
                                try {
                                    val fragmentManager = parentFragmentManager
                                    DialogBuilder.DialogFactory.createDialog(
                                        title = Res.string(2131889568),
                                        message = Res.string(2131889567),
                                        positiveButtonLabel = Res.getString(com.cic_prod.epasal.R.string.ok),
                                        negativeButtonLabel = Res.getString(com.cic_prod.epasal.R.string.cancel),
                                        listener = object : SingleChoiceListener {
                                            override fun onConfirm(dialog: BaseDialog) = cancelDelivery(otpResult)
                                            override fun onCancel(dialog: BaseDialog) = dialog.dismiss()
                                            override fun onNeutral(dialog: BaseDialog) {}
                                        }
                                    ).show(fragmentManager, hashCode().toString())
                                } catch (ise: IllegalStateException) {
                                    val message = "${hashCode()} parent Fragment manager is null"
                                    Logger.error(message)
                                    Thread {
                                        CrashReporter.log(message, LogLevel.ERROR, ise)
                                    }.start()
                                }
                            } else {
                                // Other methods start enrolment for a result, which the first
                                // branch of onActivityResult handles. Nothing happens when
                                // deviceName is null.
                                deviceName?.let { name ->
                                    EnrolmentActivity.startForResult(this, name, otpResult)
                                    AnalyticsTracker.trackEvent(
                                        Res.string(2131889481),
                                        Res.string(2131889482),
                                        Res.string(2131889513)
                                    )
                                }
                            }
                        }
                    )
                )
            }
            // Both feature flags must be on. On click, a third check chooses between the update
            // confirmation action and a message dialog.
            if (FeatureChecks.isPhoneUpdateEnabled() && FeatureChecks.isPhoneUpdateAllowed()) {
                addElement(
                    LinkValueItem(
                        text = Res.string(2131889534),
                        textColor = ContextCompat.getColor(this.context!!, 2131100494),
                        onClick = {
                            if (FeatureChecks.canUpdateFromMobile()) {
                                this.startActivity(
                                    LinkScheme.buildActionIntent(
                                        requireContext(),
                                        CoordinatesAction.UPDATE_FROM_MOBILE_CONFIRMATION
                                    )
                                )
                            } else {
                                AccountRepository.showDialog(requireActivity(), Dialogs.messageDialog(message = Res.string(2131889535), positiveButton = Res.getString(com.cic_prod.epasal.R.string.ok)))
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * Builds a CANCEL request for this device and the current delivery method. The outcome goes to
     * otpProcess.
     */
    private fun cancelDelivery(otpResult: OtpDeliveringResult) {
        RequestExecutor.execute(
            MobileConfirmationManager().buildRequest(
                deviceName = deviceName,
                deliveringMethod = otpResult.delivering.method,
                action = DeviceRequest.RequestAction.CANCEL
            ),
            otpProcess
        )
    }

    /**
     * Passes the entered code with the enrolment arguments and the current result. The outcome
     * returns through onActivityResult's security-request branch.
     */
    override fun onInputsValid() {
        SecurityProcessActivity.startEnrolment(
            fragment = this,
            extras = OtpDeliveryActivity.createArgs(
                deviceName = deviceName,
                isDeviceByDefault = isDeviceByDefault,
                otpInput = passwordInput?.getInputValue(),
                userToReplace = userToReplace,
                result = otpResult
            )
        )
    }

    override fun onInputsInvalid(invalidFields: List<Validator>) {
    }

    private fun getSelectionTitle(): String = Res.string(2131887713)
    @DrawableRes
    private fun getIconRes(otpDeliveringResult: OtpDeliveringResult): Int =
            when {
                // The key-code and default icons are read from theme attributes and fall back to
                // the given drawables. The postal icon is fixed.
                otpDeliveringResult.delivering.isPersonalCardKeyCodeDeliveringMethod() ->
                    ThemeAttributeReader(requireContext()).getResourceId(71, com.cic_prod.epasal.R.drawable.re_ic_personal_key)
                otpDeliveringResult.delivering.isPostalMailDeliveringMethod() -> com.cic_prod.epasal.R.drawable.re_ic_postal_mail
                else -> ThemeAttributeReader(requireContext()).getResourceId(70, com.cic_prod.epasal.R.drawable.re_ic_personalcode)
            }

    /**
     * Only personal card key codes use the server-supplied label; every other method gets no
     * label.
     */
    private fun getPasswordLabel(otpResult: OtpDeliveringResult): String? =
            when {
                otpResult.delivering.isPersonalCardKeyCodeDeliveringMethod() ->
                    otpResult.delivering.inputPassword.label
                else -> null
            }

    /**
     * Maps NUMERIC to a number input class; every other format becomes plain text.
     */
    private fun toInputType(inputPassword: InputPassword): Int = inputPassword.format.let {
        when (it) {
            InputPassword.InputFormat.NUMERIC -> android.text.InputType.TYPE_CLASS_NUMBER
            else -> android.text.InputType.TYPE_CLASS_TEXT
        }
    }
}
