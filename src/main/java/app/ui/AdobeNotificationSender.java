/*
 * Turns an incoming push message into an analytics event and, when it carries a SpidLink, a posted
 * system notification. send must run first because it stores the Context that postNotification and
 * buildIntent read later. Label strings come from resources chosen by whether a session is active,
 * and any stored with a fixed three-character prefix are decoded by decodeString before use.
 * Tapping the notification fires a one-shot PendingIntent that opens the SpidLink loading screen
 * with an analytics event attached.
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

public final class AdobeNotificationSender {
    private Context context;

    private static int offset = 1;
    /**
     * Static, so it keeps counting across instances; it is pre-incremented before use, so the
     * first posted notification uses 1 for both the request code and the id offset.
     */
    private static int notificationCounter = 0;
    private static byte xorKey = (byte)0xA7;
    private static int state = 0;

    public void send(Context context, AdobePushMessage notification) {
        this.context = context;
        // Reporting happens even when the notification is later skipped for lacking a SpidLink.
        reportNotification(notification);
        postNotification(notification);
    }

    private void reportNotification(AdobePushMessage notification) {
        int temp = offset + 31;
        state = temp % 128;
        int parity = temp % 2;
        Resources resources = BaseApplication.getContext().getResources();
        boolean isSessionActive = SessionManager.INSTANCE.isSessionActive();
        int none = 0;
        // An active session selects re_a4 (0 != 0 is false), and no session selects re_a5.
        String string = resources.getString((isSessionActive ? 0 : 39) != 0 ? com.cic_prod.epasal.R.string.re_a5 : com.cic_prod.epasal.R.string.re_a4);

        // Resource strings with this prefix are stored encoded
        if (string.startsWith("',\"")) {
            int temp2 = offset + 71;
            state = temp2 % 128;
            int parity2 = temp2 % 2;
            // Cuts the three prefix characters so only the encoded payload reaches decodeString.
            String substring = string.substring(3);
            Object[] res = new Object[1];
            decodeString(substring, res);
            string = ((String) res[0]).intern();
            int temp3 = offset + 91;
            state = temp3 % 128;
            int parity3 = temp3 % 2;
        }

        String functionCode;
        // A null message is still reported, with an empty function code.
        if ((notification == null ? 1 : none) != 0) {
            functionCode = "";
        } else {
            int temp4 = offset + 63;
            state = temp4 % 128;
            int parity4 = temp4 % 2;
            functionCode = notification.getFunctionCode();
        }
        AnalyticsTracker.trackEventShort("Notifications Push", string, functionCode, "");
    }

    private void postNotification(AdobePushMessage notification) {
        // Runs on every post; creating a channel whose id already exists with the same values has
        // no further effect.
        createNotificationChannel2();

        // Null messages and messages without a SpidLink are only logged and never shown.
        SpidLink spidLink = notification == null ? null : notification.getSpidLink();
        if (spidLink != null) {
            int uniqueId = ++notificationCounter;
            // A distinct request code per notification keeps PendingIntents from being merged;
            // FLAG_ONE_SHOT lets the intent fire once, and FLAG_IMMUTABLE stops the receiver from
            // changing it.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    uniqueId,
                    buildIntent(notification),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
            );

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setSmallIcon(com.cic_prod.epasal.R.drawable.common_ic_notif);
            builder.setTicker(notification.getMessageText());
            builder.setContentTitle("Example Savings");
            builder.setContentText(notification.getMessageText());
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getMessageText()));
            builder.setContentIntent(pendingIntent);

            // With an active session the notification gets maximum priority and a vibration
            // pattern of two 100 ms pulses (off 0, on 100, off 0, on 100).
            if (SessionManager.INSTANCE.isSessionActive()) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setVibrate(new long[]{0, 100, 0, 100});
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
            builder.setWhen(System.currentTimeMillis());
            // Must match the id of the channel created above.
            builder.setChannelId("NOMO_NOTIF_CHANNEL_ID");
            // Removes the notification once the user taps it.
            builder.setAutoCancel(true);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Offsetting by the counter gives each post its own id, so a new notification is
                // added rather than replacing the previous one.
                manager.notify(notificationCounter + 512077453, builder.build());
            }
        } else {
            AnimUtils.logWarning("Only NOMO notifications with spidLink are currently supported");
        }
    }

    private void createNotificationChannel2() {
        NotificationChannel channel = new NotificationChannel(
                "NOMO_NOTIF_CHANNEL_ID",
                "Notifications g\u00e9n\u00e9rales",
                NotificationManager.IMPORTANCE_DEFAULT
        );

        MainApplication.getInstance().getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /**
     * Only called after postNotification has checked that the notification and its SpidLink are
     * non-null.
     */
    private Intent buildIntent(AdobePushMessage notification) {
        Resources resources = BaseApplication.getContext().getResources();
        SpidLinkLoadingActivity.SpidLinkLoadingIntents spidLinkIntentService = SpidLinkLoadingActivity.SpidLinkLoadingIntents;
        Context context = this.context;
        SpidLink spidLink = notification.getSpidLink();
        int stringId;
        // An active session uses the first resource id and no session the next one; the label is
        // then decoded the same way as in reportNotification.
        if (SessionManager.INSTANCE.isSessionActive()) {
            int temp = offset + 85;
            state = temp % 128;
            if ((temp % 2 != 0 ? 71 : 78) == 71) {
                try {
                    ((AdobeNotificationSender) null).superHashCode();
                } catch (Throwable th) {
                    throw th;
                }
            }
            stringId = 2131888072;
            int temp2 = offset + 19;
            state = temp2 % 128;
            int parity2 = temp2 % 2;
        } else {
            stringId = 2131888073;
        }
        String string = resources.getString(stringId);
        if ((string.startsWith("',\"") ? 0 : 1) == 0) {
            int temp3 = offset + 97;
            state = temp3 % 128;
            int parity3 = temp3 % 2;
            String substring = string.substring(3);
            Object[] res = new Object[1];
            decodeString(substring, res);
            string = ((String) res[0]).intern();
        }

        // Bundles the label and the message's function code into the event passed with the intent.
        Intent intent = spidLinkIntentService.createIntent(
                context,
                spidLink,
                new AnalyticsEvent(
                        "Notifications Push",
                        string,
                        notification.getFunctionCode()
                )
        );
        int temp4 = offset + 39;
        state = temp4 % 128;
        if (temp4 % 2 != 0) {
            try {
                ((AdobeNotificationSender) null).superHashCode();
                return intent;
            } catch (Throwable th) {
                throw th;
            }
        }
        return intent;
    }

    // Base64-decodes, reverses the byte order and XORs every byte with the key
    private void decodeString(String encodedString, Object[] result) {
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception
        // propagates to the caller.
        byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
        byte[] resultBytes = new byte[decodedBytes.length];

        for (int i = 0; i < decodedBytes.length; i++) {
            // Output index i reads input index length - i - 1; for three bytes, position 0 takes
            // byte 2 and position 2 takes byte 0.
            resultBytes[i] = (byte) (decodedBytes[decodedBytes.length - i - 1] ^ xorKey);
        }

        // The text is handed back through slot 0 of the caller's array, since the method returns
        // nothing.
        result[0] = new String(resultBytes, StandardCharsets.UTF_8);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
