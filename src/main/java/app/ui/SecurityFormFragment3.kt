/*
 * Shows the backup ways of delivering a one-time code, read from an OtpDeliveringResult in the
 * fragment arguments, and lets the user pick one. Each in-transaction method becomes a tappable
 * item whose tap sends a delivery request through RequestExecutor. SecurityFormResponseHandler
 * handles that request and calls back into this fragment through hideLoading and the internal
 * argument fields. The form's validation callbacks do nothing here.
 */
package app.ui

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

@ScreenTitle(R.string.re_title_security_form)
class SecurityFormFragment3 : FormFragment() {

    override val layoutId: Int get() = layoutRes

    /**
     * Each argument field is read once, on first access, and is null when the fragment has no
     * arguments bundle; internal visibility lets the response handler read them.
     */
    internal val deviceName by lazy { arguments?.getString("EXTRA_DEVICE_NAME") }
    internal val userToReplace by lazy {
        arguments?.getString("EXTRA_ENROLMENT_FOR_USER_TO_REPLACE")
    }
    internal val deviceByDefault by lazy {
        arguments?.getBoolean("EXTRA_IS_DEVICE_BY_DEFAULT")
    }
    internal val otpDeliveringResult by lazy {
        // The cast to a nullable type gives null when the key is absent, but throws if the stored
        // value is some other type.
        arguments?.getSerializable("EXTRA_OTP_DELIVERING_RESULT") as OtpDeliveringResult?
    }

    override fun containerLayoutId() = defaultContainerLayoutId()

    override val layoutRes = R.layout.re_fragment_security_form_layout

    override fun onViewReady() {
        // Elements appear in the order they are added: the header, then one item per
        // in-transaction method, then the out-transaction description.
        with(this as ElementFragment) {
            addElement(
                SecurityHeaderModel(
                    ThemeAttributeReader(requireContext()).getDrawable(70),
                    otpDeliveringResult?.backupDeliveryMethods?.backupDeliveryTitle,
                    otpDeliveringResult?.backupDeliveryMethods?.inTransactionMethods?.inTransactionMethodsTitle
                )
            )
            // When the result, its backup methods or the tab is null, no method items are added.
            otpDeliveringResult?.backupDeliveryMethods?.inTransactionMethods?.backupDeliveryMethodsTab?.let {
                it.forEach { method ->
                    addElement(
                        IconActionItemModel(
                            getMethodIcon(method),
                            method.desc,
                            { requestOtpDelivery(method) }
                        )
                    )
                }
            }
            otpDeliveringResult?.backupDeliveryMethods?.outTransactionMethods?.backupDeliveryMethod?.desc?.let {
                // An empty description adds no text element, the same as a null one.
                if (it.isNotEmpty()) addElement(TextElementModel(it))
            }
        }

        // Validate and cancel buttons are added only when the host activity was started for a
        // result.
        if (Bundles.isStartedForResult(activity))
            addValidateCancelButtons(cancelErrorMessage = getStringSafe(R.string.re_button_secform_cancel))
    }

    override fun onInputsInvalid(validators: List<Validator>) = Unit

    override fun onInputsValid() = Unit

    /**
     * Closing finishes the whole host activity, not just this fragment.
     */
    override fun closeFragment() {
        activity?.finish()
    }

    /**
     * Being lazy, one handler is created on the first tap and shared by every later request from
     * this fragment.
     */
    private val responseHandler by lazy {
        SecurityFormResponseHandler(
            this,
            ContactRepository(this),
            ErrorHandler(this)
        )
    }

    private fun requestOtpDelivery(method: BackupDeliveryMethod) {
        // The request pairs the delivering section's hidden key and value, then the in-transaction
        // backup key with the chosen method's own hidden value.
        RequestExecutor.execute(
            MobileConfirmationManager().requestOtpDelivery(
                deviceName,
                method.method,
                null,
                otpDeliveringResult?.delivering?.inputHidden?.key,
                otpDeliveringResult?.delivering?.inputHidden?.value,
                otpDeliveringResult?.backupDeliveryMethods?.inTransactionMethods?.backupInputHiddenKey,
                method.backupInputHiddenValue
            ),
            responseHandler
        )
    }

    /** Dismisses the loading dialog that the delivery request's handler shows over this form. */
    fun hideLoading() {
        // The isAdded check matters because childFragmentManager throws when the fragment is not
        // attached; dismissAllowingStateLoss still works after state has been saved.
        if (isAdded) childFragmentManager.fragments.filterIsInstance<ProgressDialog2>().forEach { it.dismissAllowingStateLoss() }
    }

    /**
     * PMAIL gets the mail icon and every other method the call icon, both tinted with
     * iconColorRes.
     */
    private fun getMethodIcon(method: BackupDeliveryMethod): Drawable? =
        with(requireContext()) {
            ContextCompat.getDrawable(
                this,
                if (method.method == Delivering.DeliveringMethod.PMAIL) R.drawable.re_ic_mail else R.drawable.re_ic_call
            )?.let { Bundles.tint(it, ContextCompat.getColor(this, iconColorRes)) }
        }

    private val iconColorRes: Int
        get() = when {
            // A young contract uses the darker primary colour for icons.
            FeatureChecks.isYoungContract() -> R.color.re_primaryDarkenColor
            else -> R.color.re_primaryColor
        }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // The accessibility title is set again on every resume and may be null.
            AccessibilityUtils.setScreenTitle(it, otpDeliveringResult?.backupDeliveryMethods?.backupDeliveryTitle)
        }
    }
}
