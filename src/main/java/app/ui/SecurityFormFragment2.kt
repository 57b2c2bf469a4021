/*
 * Shows a transaction for the user to confirm or reject, then hands that decision to
 * ProcessActivity. The arguments choose the source: in-app mode takes the transaction from a
 * SecuringRequestResult, and other modes read a serialized Transaction. onViewReady rebuilds the
 * form with a header, transaction details, an optional return link and confirm and reject buttons.
 * Valid input submits true, and confirming the close dialog submits false. An OK result from
 * ProcessActivity finishes the host activity.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

class SecurityFormFragment2 : FormFragment() {

    /**
     * showInAppTransaction is compared with true, so a null value (no arguments) falls back to the
     * serialized transaction.
     */
    private val transaction : Transaction? by lazy {
        if(showInAppTransaction == true) inAppTransaction?.transaction
        else arguments?.getSerializable("EXTRA_TRANSACTION") as?  Transaction
    }

    private val uniqueId : String? by lazy { arguments?.getString("EXTRA_UNIQUE_ID") }
    /**
     * Bundle.getBoolean returns false for a missing key, so this value is null only when there are
     * no arguments at all.
     */
    private val showInAppTransaction : Boolean? by lazy { arguments?.getBoolean("EXTRA_SHOW_INAPP_TRANSACTION") }
    private val inAppTransaction : SecuringRequestResult? by lazy { arguments?.getSerializable("EXTRA_SECURING_REQUEST_RESULT") as? SecuringRequestResult }
    private val channel : ValidationRequest.ValidationChannel? by lazy { arguments?.getSerializable("EXTRA_CHANNEL") as? ValidationRequest.ValidationChannel }

    private val layoutResId = R.layout.re_fragment_security_form_layout

    private var parentContentHolder : ViewGroup? = null
    private var bottomHolder : ViewGroup? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        // Both holders are looked up in the inflated view and stay null if the layout does not
        // contain them.
        parentContentHolder = view.findViewById(R.id.parent_content_holder)
        bottomHolder = view.findViewById(R.id.bottom_holder)
        bottomHolder?.setBackgroundResource(R.drawable.transparent)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackPageInFunction(
            "${getString(R.string.security_fragment_title)} - ${transaction?.transactionLabel}",
            getString(R.string.analytics_undefined),
            getString(R.string.analytics_client))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for a request that ProcessActivity recognises finishes the activity.
        // Every other result goes to the superclass.
        if(resultCode == Activity.RESULT_OK && ProcessActivity.isResultRequest(requestCode)) activity?.finish()
        else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewReady() {
        clearElements()
        // The header is inserted at position 0 of the parent holder, ahead of the form content.
        parentContentHolder?.addItemView(
            element = SecurityHeaderModel(
                icon = ThemeAttributeReader(requireContext()).getDrawable(118),
                text = getString(R.string.qsdk_photo_confirm_message)),
            position = 0)
        // The details section is added only when a transaction is available.
        transaction?.also {
            val infoSection = TransactionInfoSection(R.layout.re_organism_security_transactions_info_content)
            infoSection.addItems(*TransactionInfoSection.create(R.layout.re_element_security_transaction_content_cell_colored, it))
            addElement(infoSection)
        }
        activity?.apply {
            // The return link appears only when showInAppTransaction is exactly false, so it is
            // skipped in in-app mode and when there are no arguments. The transparent colour is
            // passed as the link's value background.
            if(showInAppTransaction == false) bottomHolder?.addItemView(
                element = LoadingFragment.LoadingDialogFactory.buildDialog(this, uniqueId, transaction, ContextCompat.getColor(context!!, R.color.transparent)),
                position = 0)
        }
        addValidateCancelButtons(
            FragmentUtils.getStringSafe(this, R.string.re_transaction_confirm_button_done),
            FragmentUtils.getStringSafe(this, R.string.re_transaction_reject)
        )
    }

    override fun onInputsValid(){
        submitForm(true)
    }

    /**
     * userConfirmed is true from valid input and false from the close dialog. The mode is IN_APP
     * only when showInAppTransaction is true, and WEB otherwise, including when it is null.
     */
    private fun submitForm(userConfirmed: Boolean){
        ProcessActivity.launchForResult(
            this, userConfirmed, uniqueId, transaction, inAppTransaction, channel, if(showInAppTransaction == true) OpenMode.IN_APP else OpenMode.WEB
        )
    }

    /**
     * Invalid input is ignored here, and the form stays as it is.
     */
    override fun onInputsInvalid(invalid: List<Validator>) {
    }

    /**
     * Closing asks for confirmation first. Choosing reject submits false through ProcessActivity,
     * and cancel only dismisses the dialog.
     */
    override fun closeFragment() {
        FragmentUtils.showDialogSafely(this, DialogBuilder.DialogFactory.createDialog(
            title = FragmentUtils.getStringSafe(this, R.string.qsdk_photo_close_dialog_title),
            message = FragmentUtils.getStringSafe(this, R.string.qsdk_photo_close_dialog_message),
            positiveButtonLabel = FragmentUtils.getStringSafe(this, R.string.re_transaction_reject),
            negativeButtonLabel = FragmentUtils.getStringSafe(this, R.string.cancel),
            listener = object :
                    SingleChoiceListener {
                override fun onConfirm(dialog: BaseDialog) {
                    submitForm(false)
                }

                override fun onCancel(dialog: BaseDialog) {
                    dialog.dismiss()
                }

                override fun onNeutral(dialog: BaseDialog) {
                }
            }))
    }

    override val layoutId = layoutResId
}
