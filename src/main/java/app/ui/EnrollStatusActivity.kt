/*
 * Runs the enrollment status check through an intent from AccountRepository.statusConfig and
 * reports the outcome on a Subject. createIntent must be called first, because it stores the
 * config, fragment and subject in companion fields that onCreate and onActivityResult read. The
 * outcome comes from a returned FormResult or from the result code. It is emitted once, then the
 * subject is completed and the activity finishes.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ui.EnrollmentConfig.ResultCode

/**
 * Driver to launch the configured enroll status check
 *
 */
class EnrollStatusActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance returns early, so the status check started by the first instance is
        // not launched again.
        if (savedInstanceState != null) return
        // With no pending config, no factory or a null intent, the flow ends with ErrorResult.
        pendingStatus?.let {
            AccountRepository.statusConfig.statusIntentFactory
                ?.invoke(this, it)
                ?.let { intent ->
                    startActivityForResult(intent, 9026)
                }
                ?: finishWithResult(ErrorResult())
        } ?: finishWithResult(ErrorResult())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9026) {
            val responseCode =
                ResultCode.LOOKUP.findByResultCode(resultCode)
            // A returned FormResult takes priority over the result code. Otherwise the code picks
            // which link of the pending config goes into SuccessEvent, and codes with no branch
            // give an empty SuccessEvent.
            val formResult = data?.getSerializableExtra("SPID_RESPONSE_EXTRA") as FormResult?
            if (formResult != null)
                finishWithResult(SuccessEvent(formResult))
            else when (responseCode) {
                ResultCode.ENROLLED -> finishWithResult(SuccessEvent(pendingStatus?.linkEnrollOK))
                ResultCode.ALREADY_ENROLLED -> finishWithResult(
                    SuccessEvent
                        (pendingStatus?.linkAlreadyEnrolled)
                )
                ResultCode.NOT_ENROLLED -> finishWithResult(SuccessEvent(pendingStatus?.linkEnrollNotOK))
                ResultCode.ERROR -> finishWithResult(ErrorResult())
                else -> finishWithResult(SuccessEvent())
            }
        }
    }


    private fun finishWithResult(result: ResultEvent) {
        resultSubject?.onNext(result)
        resultSubject?.onComplete()
        finish()
    }

    companion object {
        private var pendingStatus: EnrollmentConfig? = null
        private var resultSubject: Subject<ResultEvent>? = null

        internal var pendingFragment: Fragment? = null

        internal fun createIntent(
            fragment: Fragment,
            status: EnrollmentConfig
        ): Pair<Intent, Subject<ResultEvent>> {
            // These companion fields are shared by every instance, so a second createIntent call
            // replaces the pending config and subject of the first.
            val subject = Subject.create<ResultEvent>()
            pendingStatus = status
            pendingFragment = fragment
            resultSubject = subject
            return createPair(Intent(fragment.context, EnrollStatusActivity::class.java), subject)
        }
    }
}
