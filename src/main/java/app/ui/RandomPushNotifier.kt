package app.ui

import android.content.Context

/**
 * Security pushes that carry a random value: the answer to an operation secured in the app, which
 * waits for it through [PushWaiter] under [IN_APP_PUSH_ID] (see EnrollmentCombiner).
 */
object RandomPushNotifier {

    const val IN_APP_PUSH_ID = "SECURITY_IN_APP_PUSH"

    class Sender(private val context: Context) {

        /** Hands the push's random value (the validation transaction id) to the waiting flow. */
        fun show(message: SecurityPushMessage) {
            PushWaiter(context, IN_APP_PUSH_ID).sendPush(message.randomPush)
        }
    }
}
