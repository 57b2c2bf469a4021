/*
 * Reads push content and an id from the fragment arguments, then fetches transactions for them
 * through MobileConfirmationManager. A lazily built handler receives the stream's events. It
 * combines an enrolment callback pair, an error handler and a paging loader, and overrides
 * onSpecialEvent. On creation, registration starts at once when the unique id is missing.
 * Otherwise it waits for READ_PHONE_STATE to be granted. Several outcomes end by finishing the
 * host activity.
 */
package app.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle

class PushRegistrationFragment : DetailFragment() {

    private val pushContent by lazy {
        arguments?.getSerializable("EXTRA_PUSH_CONTENT") as? PushContent
    }

    private val uniqueId by lazy {
        // An explicit EXTRA_UNIQUE_ID argument wins over the id inside the push content; both may
        // be absent, leaving null.
        arguments?.getString("EXTRA_UNIQUE_ID") ?: pushContent?.uniqueId
    }

    /**
     * Built once on first use, so every registerDevice call, including repeats from the enrolment
     * callback, reuses the same handler.
     */
    private val handler by lazy {
        object : EventDispatcher3(
            EnrolmentFetcher(
                this,
                {
                    /**
                     * Return code 1234 leaves for onboarding and closes this screen; any other
                     * code calls registerDevice again.
                     */
                    if (it.returnCode == 1234) {
                        startActivity(Intent(context, OnboardingEnrolmentActivity::class.java))
                        activity?.finish()
                    } else {
                        registerDevice()
                    }
                },
                {
                    // Picks the message text by the same return code check as the first callback.
                    if (it.returnCode == 1234) {
                        ResourceStrings.getString(R.string.perma_auth_point_mobile_confirmation_enable_message)
                    } else {
                        ResourceStrings.getString(R.string.onboarding_enrolment_mobile_confirmation_failed_message)
                    }
                }
            ),
            ErrorHandler(this),
            PagingLoader(this, { requestId, event ->
                val hasItems = (event.response as FindTransactionsResponse).result.transactions.isNotEmpty()
                if (hasItems) {
                    Analytics.show(R.string.account_history_mobile_confirmation_move_to_history, R.string.account_history_mobile_confirmation_activation_success_message)
                }
                // The lambda's result is whether the page held transactions; the message above
                // shows only when it did.
                hasItems
            })
        ) {
            override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
                val result = (event.response as FindTransactionsResponse).result
                if (result.isIsBlocked()) {
                    Analytics.showMessage(
                        activity,
                        SessionManager.session,
                        ResourceStrings.getString(R.string.onboarding_enrolment_activation_blocked_message)
                    )
                } else if (!FeatureChecks.isDisabled()) {
                    startActivity(
                        TransactionActivity.createIntent(
                            requireContext(),
                            result.transactions?.get(0),
                            uniqueId
                        )
                    )
                }
                // Runs after both branches, so the activity also closes when blocked or when
                // FeatureChecks.isDisabled() is true.
                activity?.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (MobileConfirmationManager.isUniqueIdMissing()) {
            registerDevice()
        } else {
            FragmentUtils.getAppCompatActivity(this)?.let { activity ->
                PermissionRequester().request(
                    activity,
                    Manifest.permission.READ_PHONE_STATE,
                    Analytics.createConfig(context)
                )?.subscribe({
                    if (it.confirmed) {
                        registerDevice()
                    } else {
                        // Qualified because inside this lambda the plain name activity refers to
                        // the let parameter.
                        this@PushRegistrationFragment.activity?.finish()
                    }
                })
            }
        }
    }

    private fun registerDevice() {
        StreamCache.subscribe(
            MobileConfirmationManager().getTransactionsStream(
                SessionManager.session,
                uniqueId,
                pushContent
            ),
            handler
        )
    }
}
