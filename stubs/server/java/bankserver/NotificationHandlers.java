// Stand-in for the bank's web-service server (test and local runs only): push notification preferences.
package bankserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The push notification preferences of the session's user on a device, and the push enrolment of a function. */
final class NotificationHandlers {

    private final BankServer server;
    private final BankState state;

    NotificationHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
    }

    /**
     * The preferences of the session's user on deviceId (of functionCode only when given), with
     * whether the device and the user get that function's pushes. JSON read by
     * TypedResponseParser: deviceEnrolled, userEnrolled, preferences (groups of preferenceItems).
     */
    void preferences(Call call) throws IOException {
        BankState.Account account = server.sessionUser(call);
        if (account == null) {
            call.sendJson(Json.answer(BankServer.SESSION_EXPIRED, "Your session has expired"));
            return;
        }
        call.sendJson(answer(account, call.param("deviceId"), call.param("functionCode")));
    }

    /**
     * Switches functionCode on (isEnabled true) or off for the session's user on deviceId; on
     * needs the device's pushToken. The tutorial counts as answered either way.
     */
    void update(Call call) throws IOException {
        BankState.Account account = server.sessionUser(call);
        if (account == null) {
            call.sendJson(Json.answer(BankServer.SESSION_EXPIRED, "Your session has expired"));
            return;
        }
        String function = call.param("functionCode");
        boolean enable = "true".equals(call.param("isEnabled"));
        String token = call.param("pushToken");
        if (function == null || function.isEmpty() || (enable && (token == null || token.isEmpty()))) {
            call.sendJson(Json.answer(BankServer.BAD_REQUEST, "functionCode is required, and a push token to enable it"));
            return;
        }
        Set<String> users = state.pushEnrolments.computeIfAbsent(call.param("deviceId") + "/" + function, k -> new LinkedHashSet<>());
        if (enable) {
            users.add(account.userId);
        } else {
            users.remove(account.userId);
        }
        state.seenPushTutorials.add(account.userId + "/" + function);
        call.sendJson(answer(account, call.param("deviceId"), function));
    }

    private Json answer(BankState.Account account, String deviceId, String onlyFunction) {
        Set<String> functions = new LinkedHashSet<>();
        for (String key : state.seenPushTutorials) {
            if (key.startsWith(account.userId + "/")) {
                functions.add(key.substring(account.userId.length() + 1));
            }
        }
        if (onlyFunction != null && !onlyFunction.isEmpty()) {
            functions.clear();
            functions.add(onlyFunction);
        }
        List<Object> items = new ArrayList<>();
        boolean deviceEnrolled = false;
        boolean userEnrolled = false;
        for (String function : functions) {
            Set<String> users = state.pushEnrolments.getOrDefault(deviceId + "/" + function, Set.of());
            deviceEnrolled |= !users.isEmpty();
            userEnrolled |= users.contains(account.userId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", function);
            item.put("functionCode", function);
            item.put("isEnabled", users.contains(account.userId));
            item.put("hasSeenTuto", state.seenPushTutorials.contains(account.userId + "/" + function));
            items.add(item);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("title", "Notifications");
        group.put("preferenceItems", items);
        List<Object> groups = new ArrayList<>();
        groups.add(group);
        return Json.answer(BankServer.OK, "").put("deviceEnrolled", deviceEnrolled).put("userEnrolled", userEnrolled)
                .put("preferences", groups);
    }
}
