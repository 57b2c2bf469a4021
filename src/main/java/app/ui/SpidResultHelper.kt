package app.ui

import android.app.Activity
import android.content.Intent
import java.io.Serializable

/**
 * Result processor that sends a provided [FormResult] to a caller activity
 *
 */
class SpidResultHelper {
    companion object {
        /**
         * Main processor used to create a result with a completed form
         *
         * @param activity provider activity
         * @param resultCode resulting [EnrollmentConfig.ResultCode] of process
         * @param response completed [FormResult]
         */
        fun sendResult(
            activity: Activity,
            resultCode: EnrollmentConfig.ResultCode,
            response: FormResult?
        ) {
            val returnIntent = Intent()
            // The key must match the extra read by SpidEnrollActivity and EnrollStatusActivity; a
            // null response is stored as null.
            returnIntent.putExtra("SPID_RESPONSE_EXTRA", response as Serializable?)
            // The enum's resultCode becomes the Activity result, which EnrollStatusActivity maps
            // back through ResultCode.LOOKUP.
            activity.setResult(resultCode.resultCode, returnIntent)
            activity.finish()

        }
    }
}
