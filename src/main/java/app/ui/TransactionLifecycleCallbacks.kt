/*
 * When an activity is created and MobileConfirmationManager asks for a transaction check, looks up
 * transactions and opens TransactionActivity for the first one. With an active session, the lookup
 * uses the resolved unique id and goes through TransactionResponseCallback, which can show a
 * blocked dialog instead. Without a session, it queries by Analytics.currentUserId and opens
 * directly. Both paths end in openTransaction, and only SuccessEvent results act.
 */
package app.ui

import android.app.Activity
import android.os.Bundle

class TransactionLifecycleCallbacks : ActivityCallbacks() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)

        if (MobileConfirmationManager().needsTransactionCheck(
                activity,
                SessionManager.isSessionActive()
            )
        ) {
            // The session is read again here, after the check, to pick the lookup path.
            if (SessionManager.isSessionActive()) {
                showTransactionsPrompt(activity)
            } else {
                fetchTransactions(activity)
            }
        }
    }

    private fun showTransactionsPrompt(activity: Activity) {
        val uniqueId = AuthHelper.resolveUniqueId()
        val transactionsFromRoot =
            MobileConfirmationManager().findTransactions(true, uniqueId)

        RequestExecutor.subscribe(
            transactionsFromRoot,
            TransactionResponseCallback(activity, this)
        )
    }

    private fun fetchTransactions(activity: Activity) {
        RequestExecutor.subscribe(
            MobileConfirmationManager().findTransactionsForUser(Analytics.currentUserId),
            object : ResultListener2 {
                override fun onResult(requestId: RequestId, resultEvent: ResultEvent) {
                    // Loading, error and other events are ignored, so nothing opens for them.
                    if (resultEvent is SuccessEvent) {
                        val numTransactionsResponse =
                            resultEvent.response!! as FindTransactionsResponse
                        openTransaction(activity, numTransactionsResponse.result)
                    }
                }
            }
        )
    }

    private fun openTransaction(activity: Activity?, l: TransactionsResult) {
        // Launches only with a non-empty list, no restriction and a non-null activity; just the
        // first transaction is passed, together with the link id.
        if (!AccountRepository.isEmpty(l.transactions) && !FeatureChecks.isRestricted() && activity != null) {
            activity.startActivity(
                TransactionActivity.createIntent(
                    activity,
                    l.transactions?.get(0),
                    l.uniqueIdLinkToTransaction
                )
            )
        }
    }

    class TransactionResponseCallback(
        private val activity: Activity,
        private val owner: TransactionLifecycleCallbacks
    ) : ResultListener2 {
        override fun onResult(requestId: RequestId, resultEvent: ResultEvent) {
            if (resultEvent is SuccessEvent) {
                val numTransactionsResponse =
                    resultEvent.response!! as FindTransactionsResponse
                val numTransactionsResult = numTransactionsResponse.result

                // Session state is read at response time, so a session that ended since the
                // request skips the dialog and goes on to openTransaction.
                if (numTransactionsResult.isIsBlocked() && SessionManager.isSessionActive()) {
                    Analytics.showBlockedDialog(
                        activity,
                        SessionManager.isSessionActive(),
                        ResourceStrings.getString2(2131889566)
                    )
                    return
                }
                owner.openTransaction(activity, numTransactionsResult)
            }
        }
    }
}
