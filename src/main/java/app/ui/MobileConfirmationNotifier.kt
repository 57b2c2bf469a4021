package app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cic_prod.epasal.R

/**
 * Posts the notification of a security push asking to confirm an operation on this device. A tap
 * opens the app: its start screens look up the operations waiting for confirmation
 * (TransactionLifecycleCallbacks) and TransactionActivity removes the notification.
 */
open class MobileConfirmationNotifier(private val context: Context) {

    fun show(message: SecurityPushMessage) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
        val title = context.getString(R.string.push_secured_notification_title)
        val content = context.getString(R.string.push_transaction_required_confirmation_content)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH))
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.common_ic_notif)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(NotificationCompat.BigTextStyle().bigText(content))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { start ->
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, start,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        AnimUtils.logInfo("Security push (" + message.usage + "): operation to confirm")
        // One notification at a time: a newer push replaces the one still shown.
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    companion object {
        /** Also cancelled by TransactionActivity once the operation is shown. */
        const val NOTIFICATION_ID = 515471053
        private const val CHANNEL_ID = "SECURITY_NOTIF_CHANNEL_ID"
    }
}
