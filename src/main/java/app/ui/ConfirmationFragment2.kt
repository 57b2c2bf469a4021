/*
 * Shows the outcome screen of a transaction confirmation. ArgsBuilder.buildArgs packs the
 * arguments into a Bundle, and the lazy properties at the bottom read them back under the same
 * keys. When the view is created, a confirmed, unblocked transaction with a non-empty redirect URL
 * and the redirect flag on opens that URL in another activity and leaves this screen; if that
 * launch fails, it shows an inline info section instead. An unconfirmed, unblocked transaction
 * adds a loading dialog element. Confirming the inputs logs a blocked user out, or else tries the
 * redirect before deferring to the parent.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.cic_prod.epasal.R
import app.ui.LoadingFragment.LoadingDialogFactory

class ConfirmationFragment2 : ConfirmationFragment() {

    companion object ArgsBuilder {

        /**
         * The keys written here must match those read by the lazy properties below. redirectUrl
         * defaults to null, so no redirect is attempted, and fraudReport defaults to false, which
         * selects the non-fraud animation.
         */
        fun buildArgs(transaction: OperationRecord?, isConfirmed: Boolean, uniqueId: String?, isUserBlocked: Boolean, redirectUrl: String? = null, fraudReport: Boolean = false): Bundle {
            return Bundle().addSerializable("EXTRA_TRANSACTION", transaction).addBoolean("EXTRA_IS_TRANSACTION_CONFIRMED", isConfirmed).addBoolean("EXTRA_IS_USER_BLOCKED", isUserBlocked).addString("EXTRA_UNIQUE_ID", uniqueId).addString("EXTRA_REDIRECT_URL", redirectUrl).addBoolean("EXTRA_IS_FRAUD_REPORT", fraudReport)
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // isConfirmed is null only when the fragment has no arguments; then neither branch below
        // runs and only tracking happens.
        if(isConfirmed == true) {
            // A blocked user, a missing arguments bundle (null isUserBlocked), a disabled flag or
            // a missing URL all lead to the inline info; for example a confirmed, unblocked
            // transaction with redirectUrl "" shows the info section.
            if(isUserBlocked != false || !FeatureFlags.isRedirectEnabled() || redirectUrl.isNullOrEmpty()) {
                showTransactionInfo()
            } else {
                // The else branch is reached only with a non-null, non-empty redirectUrl, so the
                // !! cannot throw; the callback shows the info only when the redirect could not be
                // launched.
                openRedirect(redirectUrl!!) {
                    showTransactionInfo()
                }
            }
        }
        // Both flags must be exactly false, so missing arguments (nulls) skip the loading dialog.
        if(isConfirmed == false && isUserBlocked == false) {
            activity?.run {
                addElement(LoadingDialogFactory.buildDialog(this, uniqueId, transaction))
            }
        }

        // Tracking runs on every view creation whichever branch ran, and passes the nullable flags
        // through unchanged.
        AppConfig.trackConfirmation(isConfirmed, isUserBlocked, transaction?.transactionLabel)

    }

    override fun onInputsValid()  {
        when {
            // A blocked user takes precedence over any redirect URL.
            isUserBlocked == true -> {
                SessionManager.resetSession(logout = true)
            }
            // If the redirect launch throws, the parent's onInputsValid still runs through the
            // callback.
            !redirectUrl.isNullOrEmpty() -> openRedirect(redirectUrl!!) { super.onInputsValid() }
            else -> super.onInputsValid()
        }
    }

    // Styleable index with its fallback resource
    override fun animationRes(): Int = if(isFraudReport == true) {
        // A null fraud flag, from missing arguments, takes the non-fraud branch at index 9.
        ThemeAttributeReader(requireContext()).getResourceId(8, 2131820550)
    } else {
        ThemeAttributeReader(requireContext()).getResourceId(9, 2131820552)
    }

    private fun showTransactionInfo() {
        // Without a transaction nothing is added; the section is added with index 0.
        transaction?.let { transaction ->
            addElement(TransactionInfoSection(R.layout.re_organism_security_transactions_info_content_colored).apply { addItems(*TransactionInfoSection.create(R.layout.re_element_security_transaction_content_cell_colored, transaction)) }, 0)
        }
    }

    /**
     * On success the URL goes to whichever activity handles ACTION_VIEW and the host activity then
     * goes back. Any exception, for example when no app can open the URI, is reported and
     * onFailure runs instead of closing.
     */
    private fun openRedirect(redirectUrl: String, onFailure: () -> Unit) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)))
            activity?.onBackPressed()
        } catch (e: Exception) {
            CrashReporter.logError(MessageBuilder.from(2131889831).put("redirectUrl", redirectUrl).build().toString()
                    , e, RedirectionCode.TRANSACTION_REDIRECTION)
            onFailure.invoke()
        }
    }

    /**
     * Each value is read from the arguments once, on first access; getBoolean yields false for a
     * missing key but null when there are no arguments at all.
     */
    private val transaction: OperationRecord? by lazy { arguments?.getSerializable("EXTRA_TRANSACTION") as? OperationRecord }
    private val isConfirmed: Boolean? by lazy { arguments?.getBoolean("EXTRA_IS_TRANSACTION_CONFIRMED") }
    private val isUserBlocked: Boolean? by lazy { arguments?.getBoolean("EXTRA_IS_USER_BLOCKED") }
    private val uniqueId: String? by lazy { arguments?.getString("EXTRA_UNIQUE_ID") }
    private val redirectUrl: String? by lazy { arguments?.getString("EXTRA_REDIRECT_URL") }
    private val isFraudReport : Boolean? by lazy { arguments?.getBoolean("EXTRA_IS_FRAUD_REPORT") }
    private val layoutResId = R.layout.re_security_detail_confirmation

    @get:LayoutRes override val layoutRes: Int get() = R.layout.re_security_detail_confirmation
}
