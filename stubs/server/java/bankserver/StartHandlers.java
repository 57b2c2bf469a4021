// Stand-in for the bank's web-service server (test and local runs only): start-path endpoints.
package bankserver;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Certificate pins (startup stream), the session ping and the app version check. */
final class StartHandlers {

    /** The app's CLASSIC_WS date form. */
    static final DateTimeFormatter WS_DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /** Number of pin-checking keys embedded in the app (CertificatePinning2.getPublicKeys). */
    static final int APP_PIN_KEYS = 5;

    private final BankServer server;

    StartHandlers(BankServer server) {
        this.server = server;
    }

    /**
     * Certificate pins, read by TypedResponseParser&lt;CertificatePinsResult&gt; (JSON) for
     * CertificatePinningService / PinSource. Fields: numcle (index of the app key to check the
     * signature with), alea (random id), targetbank, forceupdate, withapic. The pin is signed with
     * this server's own key, so CertificatePinning2.verifyLicense refuses it.
     */
    void pins(Call call) throws IOException {
        String alea = call.param("alea");
        Integer keyIndex = parseInt(call.param("numcle"));
        if (alea == null || keyIndex == null || call.param("targetbank") == null) {
            call.sendJson(Json.answer(BankServer.BAD_REQUEST, "numcle, alea and targetbank are required"));
            return;
        }
        if (keyIndex < 0 || keyIndex >= APP_PIN_KEYS || server.state.revokedPinKeys.contains(keyIndex)) {
            call.sendJson(Json.answer(BankServer.PIN_KEY_COMPROMISED, "Key " + keyIndex + " is no longer in use"));
            return;
        }
        LocalDateTime now = LocalDateTime.now();
        String hostPin = server.keys.hostPin();
        Json answer = Json.answer(BankServer.OK, "")
                .put("clear_pin", hostPin)
                .put("pin", server.keys.signPayload(hostPin))
                .put("act_flag", 0)
                .put("dt_start", now.minusDays(1).format(WS_DATE_TIME))
                .put("dt_end", now.plusDays(30).format(WS_DATE_TIME))
                .put("additional_pins", new ArrayList<>());
        if ("1".equals(call.param("withapic"))) {
            answer.put("clear_apic_pin", server.keys.apiPin());
        }
        call.sendJson(answer);
    }

    /**
     * Keeps the session alive (PingService, AppSession.forget). JSON ResponseBase: 0 and the
     * session's expiry pushed back, or 1 when there is no live session.
     */
    void ping(Call call) throws IOException {
        if (server.sessionUser(call) == null) {
            call.sendJson(Json.answer(BankServer.SESSION_EXPIRED, "Your session has expired"));
        } else {
            call.sendJson(Json.answer(BankServer.OK, ""));
        }
    }

    /**
     * Whether the app must or may be updated (AppVersionService: applicationCode, platform,
     * appVersion), read by TypedResponseParser&lt;UpdateInfo2&gt; (JSON): update {updateStatus "0" up to
     * date, "1" optional, "2" mandatory; updateMessage; updateLink}. Versions are compared number by
     * number (3.10 is after 3.9); a missing part counts as 0.
     */
    void appVersion(Call call) throws IOException {
        String version = call.param("appVersion");
        if (version == null || !version.trim().matches("\\d+(\\.\\d+)*")) {
            call.sendJson(Json.answer(BankServer.BAD_REQUEST, "appVersion must be a version number such as 3.1.0"));
            return;
        }
        Map<String, Object> update = new LinkedHashMap<>();
        if (compareVersions(version.trim(), server.state.minimumAppVersion) < 0) {
            update.put("updateStatus", "2");
            update.put("updateMessage", "Version " + version.trim() + " is no longer supported: please install version "
                    + server.state.minimumAppVersion + " or later.");
        } else if (compareVersions(version.trim(), server.state.latestAppVersion) < 0) {
            update.put("updateStatus", "1");
            update.put("updateMessage", "Version " + server.state.latestAppVersion + " is available.");
        } else {
            update.put("updateStatus", "0");
        }
        call.sendJson(Json.answer(BankServer.OK, "").put("update", update));
    }

    private static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    static Integer parseInt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
