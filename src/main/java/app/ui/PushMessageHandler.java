/*
 * Receives push payloads, parses them into typed messages and routes each type to its own handler,
 * each behind a feature check. SECURITY messages go to handleSecurityPush, and NOMO and ADOBE
 * messages go to a fresh notification sender. Unparsed messages, null types and other types are
 * ignored. A push reset clears the session and disposes the workflow subscription.
 */
package app.ui;

import android.text.TextUtils;

import java.util.Map;

public class PushMessageHandler extends BasePushService {
    @Override
    public void onPushReset() {
        SessionManager.INSTANCE.getSession().clear();
        WorkflowLifecycleCallbacks.Companion.disposeSubscription();
    }

    @Override
    public void onPushMessage(Map<String, String> map, String str) {
        Preconditions.checkParameterNotNull(map, "");
        PushMessage message = PushProcessor.Parser.buildPushMessage(map);
        if (message != null) {
            PushType type = message.getType();
            if (type != null) {
                switch (type) {
                    case SECURITY:
                        if (MobileConfirmationManager.isEnabled()) {
                            // The casts rely on the parser returning the subclass that matches the
                            // type.
                            handleSecurityPush((SecurityPushMessage) message);
                        }
                        return;
                    case NOMO:
                        if (FeatureChecks.isNomoPushEnabled()) {
                            message.setType(type);
                            new NomoNotificationSender().send(this, (NomoPushMessage) message);
                            return;
                        }
                        return;
                    case ADOBE:
                        if (FeatureChecks.isAdobePushEnabled()) {
                            message.setType(type);
                            new AdobeNotificationSender().send(this, (AdobePushMessage) message);
                            return;
                        }
                        return;
                    default:
                        break;
                }
            }
        }

    }

    private final void handleSecurityPush(SecurityPushMessage securityMessage) {
        // The checks run in order and at most one notifier runs: a non-empty random push comes
        // first, then website confirmation when usage is missing or website, then mobile
        // confirmation when usage is mobile. With the flags off or any other usage, nothing is
        // shown.
        if (!TextUtils.isEmpty(securityMessage.getRandomPush())) {
            new RandomPushNotifier.Sender(this).show(securityMessage);
        } else if (FeatureChecks.isWebsiteSecurityPushEnabled() && (securityMessage.getUsage() == null || securityMessage.getUsage() == SecurityPushMessage.Usage.website)) {
            new WebsiteConfirmationNotifier.Sender(this).show(securityMessage);
        } else if (FeatureChecks.isMobileSecurityPushEnabled() && securityMessage.getUsage() == SecurityPushMessage.Usage.mobile) {
            new MobileConfirmationNotifier(this).show(securityMessage);
        }
    }
}
