/*
 * Runs the Play in-app review flow: it requests review info, launches the flow when that succeeds,
 * and calls onResult once the launched flow completes. When the request fails, the failure is
 * logged and onResult is never called. Exceptions thrown while handling the request result are
 * caught and logged.
 */
package app.ui

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

object ReviewHelper : PlayServicesProvider {

    override fun requestReview(activity: FragmentActivity, onResult: (Boolean) -> Unit) {
        // A new ReviewManager is created for each request.
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { t ->
            handleReviewFlow(manager, activity, onResult, t)
        }
    }

    private fun handleReviewFlow(manager: ReviewManager, activity: FragmentActivity, onResult: (Boolean) -> Unit, t: Task<ReviewInfo>) {
        try {
            // Reading result on an unsuccessful task would throw, so success is checked first.
            if (t.isSuccessful) {
                val reviewInfo = t.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { t2 ->
                    notifyResult(activity, onResult, t, t2)
                }
            } else {
                "Review flow failed : completed=${t.isComplete}".let {
                    CrashReporter.log(it, level = LogLevel.ERROR, throwable = t.exception)
                    AnimUtils.logWarning(it)
                    AnimUtils.logError(t.exception)
                }
            }
        } catch (e: Exception) {
            CrashReporter.log("An error has occurred in the review request completeListener", level = LogLevel.ERROR, throwable = e)
        }
    }

    /**
     * The toast appears only in debug or QA builds. The value passed on is the request task's
     * success, which is true on this path, and the flow task t2 is not consulted.
     */
    private fun notifyResult(activity: FragmentActivity, onResult: (Boolean) -> Unit, t: Task<ReviewInfo>, t2: Task<Void>) {
        if(FeatureChecks.isDebugBuild() || FeatureChecks.isQaBuild()) {
            Toast.makeText(activity, "In app review triggered", Toast.LENGTH_LONG).show()
        }
        onResult.invoke(t.isSuccessful)
    }
}
