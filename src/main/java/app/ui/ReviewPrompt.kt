package app.ui

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.cic_prod.epasal.R

class ReviewPrompt {
    companion object {
        private fun showToast(context: Context, text: String) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }

        /** An activity that is neither finishing nor destroyed can still show UI. */
        private fun isAlive(activity: FragmentActivity): Boolean = !activity.isFinishing && !activity.isDestroyed

        /**
         * A positive click records the survey as taken and applies the checkbox state, then shows a
         * toast with the app name appended. Toggling updates the flag at once, so it changes even
         * if the dialog closes without a positive click.
         */
        private fun createDialog(): CheckboxDialog {
            return Dialogs.checkbox(
                message = Res.getString2(R.string.belvo_analytics_logoff_survey_title),
                checkboxLabel = Res.getString2(R.string.belvo_analytics_logoff_survey_checkbox_label),
                positiveLabel = Res.getString2(R.string.belvo_analytics_logoff_survey_positive),
                negativeLabel = Res.getString2(R.string.belvo_analytics_logoff_survey_negative),
                false,
                onPositiveClicked = { _, isChecked ->
                    ReviewStreams.hasTakenSurvey()
                    ReviewStreams.policy.isEnabled = isChecked
                    showToast(Res.getPrimaryResources(),
                        Res.getString2(R.string.belvo_analytics_logoff_survey_positive_toast) + Res.getString2(R.string.belvo_app_name))
                },
                onToggle = { _, isChecked ->
                    ReviewStreams.policy.isEnabled = isChecked
                }
            )
        }

        /**
         * This method shows the Play Store's review flow or display a [CheckboxDialog]
         *
         * It is only shown if the activity was started from a disconnection.
         *
         * The [DisconnectionEventHandler] is the component that listens for the result of the check.
         */
        fun showIfDisconnected(activity: FragmentActivity) {
            // Only this exact start-context value triggers the check. A missing extra is treated
            // as not equal.
            if ("com.ei.controls.activities.EIActivity.FROM_DISCONNECTION" == activity.intent.getStringExtra("com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT")) {
                val logoffDialogStream = ReviewStreams().logoffDialogStream()
                StreamCache.subscribe(logoffDialogStream, DisconnectionEventHandler(activity))
            }
        }

        /**
         * This method is used to launch review flow explicitly, it doesn't check for eligibility
         */
        fun launchReviewFlow(activity: FragmentActivity,
                             callback: (Boolean) -> Unit = {}) {
            // No eligibility check is done here, and the callback defaults to a no-op.
            ReviewHelper.requestReview(activity, callback)
        }

        /**
         * This method checks if the user is eligible for a review, if yes, it shows the Play Store's review flow
         */
        fun checkReviewEligibility(activity: FragmentActivity, callback: (Boolean) -> Unit) {
            val homeScreenReviewStream = ReviewStreams().homeScreenReviewStream()
            StreamCache.subscribe(homeScreenReviewStream, ReviewEligibilityHandler(activity, callback))
        }

        internal class DisconnectionEventHandler(private val activity: FragmentActivity) : EventDispatcher3() {

            override fun onSpecialEvent(requestId: RequestId, event: AuthSuccess) {
                // The result is dropped when isAlive reports false, because showing a review flow
                // or dialog needs a live activity.
                if (isAlive(activity)) {
                    // A null response, or any response that is not a PromptType, does nothing.
                    when(event.response as? PromptType) {
                        PromptType.REVIEW -> launchReviewFlow(activity)
                        PromptType.SURVEY -> createDialog().show(activity.supportFragmentManager, "")
                        else -> {}
                    }
                }
            }

        }

        internal class ReviewEligibilityHandler(
            private val activity: FragmentActivity,
            private val callback: (Boolean) -> Unit) : ResultListener2 {

            /**
             * The callback gets false when the user is ineligible, when the check fails, or when
             * launching throws.
             */
            override fun onResult(requestId: RequestId, result: AuthResult) {
                if(result is AuthSuccess) {
                    // A success must carry a Boolean response. A null response or another type
                    // throws here.
                    if(result.response!! as Boolean) {
                        try {
                            launchReviewFlow(activity, callback)
                        } catch (e: Exception) {
                            CrashReporter.log("Failed to show review suggestion.", LogLevel.ERROR, e)
                            callback(false)
                        }
                    } else {
                        Logger2.logInfo("Attempted to launch review Flow but user is not eligible")
                        callback(false)
                    }
                } else if(result is AuthError) {
                    CrashReporter.log("Failed to check if user is eligible to review.", LogLevel.ERROR, result.throwable)
                    callback(false)
                }
            }
        }
    }

}
