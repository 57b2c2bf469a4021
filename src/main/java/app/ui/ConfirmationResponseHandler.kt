/*
 * Handles the success event of the in-app transaction confirmation request sent by
 * TransactionConfirmFragment. It first reports a page visit when the fragment's request parameters
 * carry an analytics page. It then opens TransactionActivity or ProcessActivity, depending on
 * whether the result asks for a confirmation screen. Finally it finishes the host activity.
 */
package app.ui

import com.cic_prod.epasal.R

class ConfirmationResponseHandler(
    private val fragment: TransactionConfirmFragment,
    errorHandler: ReturnCodeErrorHandler,
    stateHandler: ErrorHandler
) : EventDispatcher3(errorHandler, stateHandler) {
    override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
        // While the app is disabled nothing happens at all, so the host activity stays open.
        if (AppConfig.isAppDisabled())
            return
        val result = event.response as SecuringResult
        //Send page visit tracker
        (fragment.requestParameters?.get("analytics_page") as? String)?.let {
            // Subspace and space fall back to string resources when the parameters lack them or
            // hold non-String values.
            AnalyticsTracker.trackPageInSpace(
                it,
                fragment.requestParameters?.get("analytics_subspace") as? String
                    ?: fragment.getString(R.string.xtag_subspace_eservices),
                fragment.requestParameters?.get("analytics_space") as? String
                    ?: fragment.getString(R.string.xtag_space_enroled)
            )
        }
        if (result.securingRequestResult.showTransactionConfirmation)
        {
            //Start TransactionActivity
            fragment.startActivity(TransactionActivity.createFromResult(
                fragment.requireContext(),
                result.securingRequestResult,
                result.channel
            ))
        }
        else
        {
            //Immediately start ProcessActivity
            ProcessActivity.launch(fragment, true, result.securingRequestResult, result.channel)
        }
        // This runs after either launch, so the confirmation screen is closed whichever path was
        // taken.
        fragment.activity?.finish()
    }
}
