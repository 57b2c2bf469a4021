/*
 * Records an analytics event for a push message, then posts a system notification only if the
 * message carries a SpidLink, in the same way as AdobeNotificationSender. Unlike that sender, it
 * takes the notification title from the message itself. send stores the Context that
 * postNotification and buildIntent use, so it must come first. Resource labels that start with a
 * three-character prefix are decoded before use, and tapping the notification fires a one-shot
 * PendingIntent that opens the SpidLink loading screen.
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import java.nio.charset.StandardCharsets;

public final class NomoNotificationSender {
    private Context context;

    private static byte xorKey = (byte)0xA7;
    private static int notificationCounter = 0;
    private static int offset = 1;
    private static int state = 0;


    public void send(Context context, NomoPushMessage notification) {
        this.context = context;

        reportNotification(notification);
        postNotification(notification);
    }


    private void reportNotification(NomoPushMessage notification) {
        // 58 marks an active session, so an active session selects re_a4 and no session selects
        // re_a5.
        String string = BaseApplication.getContext().getResources().getString((SessionManager.INSTANCE.isSessionActive() ? 58 : 92) != 58 ? com.cic_prod.epasal.R.string.re_a5 : com.cic_prod.epasal.R.string.re_a4);
        boolean startsWith = string.startsWith("',\"");
        int none = 0;
        // Resource strings with this prefix are stored encoded
        if ((startsWith ? 0 : 1) != 1) {
            int temp = state + 75;
            offset = temp % 128;
            if (temp % 2 == 0) {
                // Both branches strip the three prefix characters and decode the rest identically.
                String substring = string.substring(3);
                Object[] res = new Object[1];
                decodeString(substring, res);
                string = ((String) res[0]).intern();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                String substring = string.substring(3);
                Object[] res = new Object[1];
                decodeString(substring, res);
                string = ((String) res[0]).intern();
            }
        }

        AnalyticsTracker.trackEventShort(
                "Notifications Push",
                string,
                (notification != null ? 1 : none) != 0 ? notification.getFunctionCode() : "",
                ""
        );

        int temp2 = offset + 97;
        state = temp2 % 128;
        int parity = temp2 % 2;
    }


    private void postNotification(NomoPushMessage notification) {
        // Called before every post; recreating an existing channel with the same values has no
        // further effect, and the channel shares its id with the Adobe sender's.
        createNotificationChannel3();

        // Null messages and messages without a SpidLink are logged, not shown.
        SpidLink spidLink = notification != null ? notification.getSpidLink() : null;
        if (spidLink != null) {

            // Static counter, pre-incremented: the first post uses 1 as both the PendingIntent
            // request code and the id offset, and each later post uses a new value.
            int uniqueId = ++notificationCounter;

            // Distinct request codes stop the system from reusing one PendingIntent for different
            // notifications; the intent fires once and cannot be altered by the receiver.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    uniqueId,
                    buildIntent(notification),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
            );

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setSmallIcon(com.cic_prod.epasal.R.drawable.common_ic_notif);
            builder.setTicker(notification.getMessageText());
            // The message text is reused for the ticker, the body and the expanded view.
            builder.setContentTitle(notification.getTitleText());
            builder.setContentText(notification.getMessageText());
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessageText()));
            builder.setContentIntent(pendingIntent);
            // Active sessions get maximum priority plus two 100 ms vibrations; otherwise the
            // priority is default and no vibration pattern is set.
            if (SessionManager.INSTANCE.isSessionActive()) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setVibrate(new long[]{0, 100, 0, 100});
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
            builder.setWhen(System.currentTimeMillis());
            builder.setChannelId("NOMO_NOTIF_CHANNEL_ID");
            builder.setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Adding the counter gives each post its own id, so earlier notifications stay
                // visible.
                notificationManager.notify(notificationCounter + 512077453, builder.build());
            }
        } else {
            AnimUtils.logWarning("Only NOMO notifications with spidLink are currently supported");
        }
    }


    private void createNotificationChannel3() {
        NotificationChannel channel = new NotificationChannel(
                "NOMO_NOTIF_CHANNEL_ID",
                "Notifications g\u00e9n\u00e9rales",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        MainApplication.getInstance().getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }


    /**
     * Expects a non-null message with a SpidLink, as guaranteed by the check in postNotification.
     */
    private Intent buildIntent(NomoPushMessage notification) {
        int temp0 = offset + 109;
        state = temp0 % 128;
        int r0 = temp0 % 2;
        Resources resources = BaseApplication.getContext().getResources();
        SpidLinkLoadingActivity.SpidLinkLoadingIntents spidLinkIntentService = SpidLinkLoadingActivity.SpidLinkLoadingIntents;
        Context context = this.context;
        SpidLink spidLink = notification.getSpidLink();
        int stringId;
        // 29 marks no session: an active session takes the first resource id, otherwise the next
        // one.
        if ((SessionManager.INSTANCE.isSessionActive() ? 63 : 29) != 29) {
            int temp1 = offset + 43;
            state = temp1 % 128;
            if ((temp1 % 2 != 0 ? 1 : 0) == 1) {
                try {
                    int quotient = 31 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            }
            stringId = 2131888072;
        } else {
            stringId = 2131888073;
        }
        String string = resources.getString(stringId);
        if (string.startsWith("',\"")) {
            int temp2 = offset + 55;
            state = temp2 % 128;
            int parity = temp2 % 2;
            String substring = string.substring(3);
            if (parity != 0) {
                Object[] res = new Object[1];
                decodeString(substring, res);
                string = ((String) res[0]).intern();
                try {
                    int quotient = 14 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                Object[] res = new Object[1];
                decodeString(substring, res);
                string = ((String) res[0]).intern();
            }
        }
        // The intent carries an analytics event with the decoded label and the message's function
        // code.
        return spidLinkIntentService.createIntent(
                context,
                spidLink,
                new AnalyticsEvent(
                        "Notifications Push",
                        string,
                        notification.getFunctionCode()
                )
        );
    }


    // Base64-decodes, reverses the byte order and XORs every byte with the key
    private void decodeString(String encodedString, Object[] result) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException to the caller.
        byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
        byte[] resultBytes = new byte[decodedBytes.length];

        for (int i = 0; i < decodedBytes.length; i++) {
            // Index i reads from length - i - 1; with four bytes, position 1 takes byte 2.
            resultBytes[i] = (byte) (decodedBytes[decodedBytes.length - i - 1] ^ xorKey);
        }

        result[0] = new String(resultBytes, StandardCharsets.UTF_8);
    }
}
