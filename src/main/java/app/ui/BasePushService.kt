package app.ui

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Firebase messaging entry point: each received push goes to [onPushMessage] with its data and
 * sender. A new push token is saved, then [onPushReset] runs, since registrations made with the
 * old token no longer hold.
 */
abstract class BasePushService : FirebaseMessagingService() {

    abstract fun onPushMessage(map: Map<String, String>, str: String?)

    abstract fun onPushReset()

    override fun onMessageReceived(message: RemoteMessage) {
        onPushMessage(message.data, message.from)
    }

    override fun onNewToken(token: String) {
        PushProcessor.savePushToken(token, null)
        onPushReset()
    }
}
