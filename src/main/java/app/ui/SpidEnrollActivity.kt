/*
 * Starts the enroll intent from AccountRepository.config and reports the outcome on a Subject.
 * createIntent must run first, because it stores the link, fragment and subject in companion
 * fields shared by all instances. onCreate proceeds only when a link is stored. onActivityResult
 * emits one result, completes the subject and finishes.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Spid enroll helper that starts the configured enroll intent with failsafe options
 *
 */
class SpidEnrollActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance returns early, so the enroll intent is not launched a second time.
        if (savedInstanceState != null) return
        pendingRequest?.let { _ ->
            val intent =
                AccountRepository.config.intentFactory?.invoke(this)
            // A missing factory or a null intent ends the flow with ErrorResult.
            if (intent == null) {
                finishWithResult(ErrorResult())
            } else
                startActivityForResult(intent, 2609)
        } ?: finishWithResult(ErrorResult())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2609) {
            // Only RESULT_OK with an active session counts as enrolled, and then the returned
            // FormResult or an empty SuccessEvent is passed on. Any other outcome gives a
            // SuccessEvent with DefaultResponse, not an ErrorResult.
            if (resultCode == Activity.RESULT_OK && SessionManager.instance.isSessionActive) {
                (data?.getSerializableExtra("SPID_RESPONSE_EXTRA") as? FormResult)?.let {
                    finishWithResult(SuccessEvent(it))
                }
                    ?: finishWithResult(SuccessEvent())
            } else finishWithResult(SuccessEvent(DefaultResponse()))
        }
    }

    private fun finishWithResult(result: ResultEvent) {
        resultSubject?.onNext(result)
        resultSubject?.onComplete()
        finish()
    }

    companion object {
        private var pendingRequest: SpidLink? = null
        private var resultSubject: Subject<ResultEvent>? = null

        internal var pendingFragment: Fragment? = null

        internal fun createIntent(
            fragment: Fragment,
            request: SpidLink
        ): Pair<Intent, Subject<ResultEvent>> {
            val subject = Subject.create<ResultEvent>()
            pendingRequest = request
            pendingFragment = fragment
            resultSubject = subject
            return createPair(Intent(fragment.context, SpidEnrollActivity::class.java), subject)
        }
    }
}
