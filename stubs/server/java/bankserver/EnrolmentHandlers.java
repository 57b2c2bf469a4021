// Stand-in for the bank's web-service server (test and local runs only): enrolment of the phone
// as a security device.
package bankserver;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Enrolment check and code delivery, enrolment status. */
final class EnrolmentHandlers {

    /** Field names this server hands out in inputPassword / inputHidden / backupInputHiddenKey; the app sends them back. */
    static final String CODE_KEY = "otp_password";
    static final String HIDDEN_KEY = "otp_hidden";
    static final String BACKUP_KEY = "otp_backup";
    static final int CODE_LENGTH = 6;
    static final int CODE_MINUTES = 10;

    private final BankServer server;
    private final BankState state;

    EnrolmentHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
    }

    /**
     * The device path serves two requests. EnrolmentCheckRequest (deviceId, platform, random)
     * gets the enrolment status, read by EnrolmentXmlHandler. DeviceRequest (deviceName, deviceId,
     * platform, method, action and the field pairs this server handed out) asks for a code
     * (method SMS, VOICE or PMAIL, or the backup method in otp_backup), confirms it (otp_password
     * with otp_hidden; publicKey gets the device's secret sealed back as randomPush, pinCode the
     * chosen PIN code sealed with serverPublicKey) or cancels (action CANCEL); its answer is read by DeliverEnrolmentCodeParser.
     * Both need the session of the user.
     */
    void device(Call call) throws IOException {
        BankState.Account account = server.sessionUser(call);
        if (account == null) {
            call.sendXml(Xml.answer(BankServer.SESSION_EXPIRED, "Your session has expired"));
            return;
        }
        String deviceId = call.param("deviceId");
        if (deviceId == null) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "deviceId is required"));
            return;
        }
        if (!call.params.containsKey("deviceName")) {
            check(call, account, deviceId);
        } else if ("CANCEL".equals(call.param("action"))) {
            cancel(call, account, deviceId);
        } else if (call.param(CODE_KEY) != null) {
            confirm(call, account, deviceId);
        } else {
            deliver(call, account, deviceId);
        }
    }

    private void check(Call call, BankState.Account account, String deviceId) throws IOException {
        BankState.Device device = state.device(account.userId, deviceId);
        String random = call.param("random");
        boolean enrolled = device != null && device.enrolled;
        if (enrolled && random != null) {
            // The installation random ties the enrolment to one installation: a reinstalled app
            // has another one and must enrol again.
            if (device.random == null) {
                device.random = random;
            }
            enrolled = device.random.equals(random);
        }
        boolean pending = device != null && !device.enrolled && device.code != null;
        Xml xml = Xml.answer(BankServer.OK, "").open("existsEnrolmentResult")
                .text("isEnrolled", enrolled)
                .text("isIncompleteEnrolment", pending)
                .text("pendingDeviceName", pending ? device.deviceName : null)
                .text("validationTransactionId", pending ? device.enrolmentId : null);
        xml.open("otpAvailabilityResult");
        if (account.phone != null) {
            xml.text("availability", "Available")
                    .open("delivery").text("method", "SMS").text("desc", "By text message to " + maskPhone(account.phone));
            inputPassword(xml);
            xml.close();
        } else {
            xml.text("availability", "Unavailable").text("unavailabilityDescription", "No mobile number is known for you");
        }
        xml.close();
        xml.open("otherEnrolmentsForUser");
        for (BankState.Device other : state.devicesOf(account.userId)) {
            if (other.enrolled && !other.deviceId.equals(deviceId)) {
                xml.open("enrolmentForUser")
                        .text("deviceName", other.deviceName)
                        .text("enrolmentDate", other.enrolmentDate.format(StartHandlers.WS_DATE_TIME))
                        .text("isDefault", other.isDefault)
                        .text("userEnrolmentId", other.enrolmentId)
                        .text("platform", other.platform)
                        .text("isIncomplete", false)
                        .close();
            }
        }
        xml.close();
        xml.text("pushToken", device == null ? null : device.pushToken)
                .text("srpEnabled", false)
                .text("srpFallbackEnabled", false);
        call.sendXml(xml);
    }

    private void deliver(Call call, BankState.Account account, String deviceId) throws IOException {
        String method = call.param(BACKUP_KEY) != null ? call.param(BACKUP_KEY) : call.param("method");
        if (!"SMS".equals(method) && !"VOICE".equals(method) && !"PMAIL".equals(method)) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "Delivery method " + method + " is not available"));
            return;
        }
        if (("SMS".equals(method) || "VOICE".equals(method)) && account.phone == null) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "No mobile number is known for you"));
            return;
        }
        BankState.Device device = state.device(account.userId, deviceId);
        if (device != null && device.enrolled) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "This phone is already enrolled"));
            return;
        }
        if (device == null) {
            device = new BankState.Device("E-" + state.nextNumber(), deviceId, account.userId);
            state.devices.add(device);
        }
        device.deviceName = call.param("deviceName") != null ? call.param("deviceName") : "Phone";
        device.platform = platform(call.param("platform"));
        if (call.param("pushToken") != null) {
            device.pushToken = call.param("pushToken");
        }
        device.code = state.newCode(CODE_LENGTH);
        device.codeExpiresAt = LocalDateTime.now().plusMinutes(CODE_MINUTES);
        device.method = method;
        device.hiddenValue = state.newSecret();
        device.codeAttempts = 0;
        BankServer.log("code for " + account.userId + " on device " + deviceId + ": " + device.code + " (" + method + ")");

        Xml xml = Xml.answer(BankServer.OK, "").open("otpDeliveringResult").open("delivering")
                .text("method", method)
                .text("desc", describe(method, account))
                .text("status", "Delivered");
        inputPassword(xml);
        xml.open("inputHidden").text("key", HIDDEN_KEY).text("value", device.hiddenValue).close();
        xml.close();
        String backup = "VOICE".equals(method) ? "SMS" : "VOICE";
        xml.open("backupDeliveryMethods").text("backupDeliveryTitle", "Did not get the code?")
                .open("inTransactionMethods").text("inTransactionMethodsTitle", "Receive it another way")
                .text("backupInputHiddenKey", BACKUP_KEY)
                .open("backupDeliveryMethodsTab").open("backupDeliveryMethod")
                .text("method", backup).text("desc", describe(backup, account))
                .text("obfuscatedCoordinate", maskPhone(account.phone)).text("backupInputHiddenValue", backup)
                .close().close().close().close();
        xml.text("serverPublicKey", server.keys.encryptionPublicKey())
                .text("serverPublicKeyHash", server.keys.encryptionPublicKeyHash());
        call.sendXml(xml);
    }

    private void confirm(Call call, BankState.Account account, String deviceId) throws IOException {
        BankState.Device device = state.device(account.userId, deviceId);
        if (device == null || device.enrolled || device.code == null
                || !device.hiddenValue.equals(call.param(HIDDEN_KEY))) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "No enrolment is awaiting a code on this phone"));
            return;
        }
        if (device.codeExpiresAt.isBefore(LocalDateTime.now())) {
            state.devices.remove(device);
            call.sendXml(Xml.answer(BankServer.WRONG_CODE, "The code has expired, please ask for a new one"));
            return;
        }
        if (!device.code.equals(call.param(CODE_KEY))) {
            device.codeAttempts++;
            if (device.codeAttempts >= BankState.MAX_ATTEMPTS) {
                state.devices.remove(device);
                call.sendXml(Xml.answer(BankServer.WRONG_CODE, "Too many wrong codes, please ask for a new one"));
            } else {
                call.sendXml(Xml.answer(BankServer.WRONG_CODE, "The code is incorrect, "
                        + (BankState.MAX_ATTEMPTS - device.codeAttempts) + " attempt(s) left"));
            }
            return;
        }
        // The PIN code chosen at enrolment comes as "PIN::lockout params", sealed with this server's key.
        String chosen = ServerKeys.oaepDecrypt(server.keys, call.param("pinCode"));
        if (chosen != null && chosen.contains("::")) {
            account.pinCode = chosen.substring(0, chosen.indexOf("::"));
        }
        // The phone's push token, kept for the pushes and the enrolment check.
        if (call.param("pushToken") != null && !call.param("pushToken").isEmpty()) {
            device.pushToken = call.param("pushToken");
        }
        device.isDefault = !state.hasEnrolledDevice(account.userId);
        device.enrolled = true;
        device.enrolmentDate = LocalDateTime.now();
        device.code = null;
        device.hiddenValue = null;
        // The device's signing secret, sealed with the public key the device sent (its random push).
        device.secret = state.newSecret().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        call.sendXml(Xml.answer(BankServer.OK, "Your phone is now your security device")
                .open("otpDeliveringResult").open("delivering")
                .text("method", device.method).text("desc", describe(device.method, account)).text("status", "Delivered")
                .close()
                .text("randomPush", ServerKeys.oaepEncrypt(call.param("publicKey"), ServerKeys.b64(device.secret)))
                .text("serverPublicKey", server.keys.encryptionPublicKey())
                .text("serverPublicKeyHash", server.keys.encryptionPublicKeyHash()));
    }

    private void cancel(Call call, BankState.Account account, String deviceId) throws IOException {
        BankState.Device device = state.device(account.userId, deviceId);
        if (device == null) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "This phone is not enrolled"));
            return;
        }
        state.devices.remove(device);
        if (device.isDefault) {
            for (BankState.Device other : state.devicesOf(account.userId)) {
                if (other.enrolled) {
                    other.isDefault = true;
                    break;
                }
            }
        }
        call.sendXml(Xml.answer(BankServer.OK, device.enrolled ? "The phone is no longer enrolled" : "The enrolment is cancelled"));
    }

    /**
     * Enrolment status (OnboardingRequest: worldId, token, category, onboarding), JSON read as
     * EnrolmentStatusResponse: deviceEnrolled (a device enrolled with this token as push token or
     * device id), userEnrolled (the session's user has an enrolled device).
     */
    void onboarding(Call call) throws IOException {
        BankState.Account account = server.sessionUser(call);
        String token = call.param("token");
        boolean deviceEnrolled = false;
        for (BankState.Device device : state.devices) {
            if (device.enrolled && token != null && (token.equals(device.pushToken) || token.equals(device.deviceId))
                    && (account == null || device.userId.equals(account.userId))) {
                deviceEnrolled = true;
            }
        }
        call.sendJson(Json.answer(BankServer.OK, "")
                .put("deviceEnrolled", deviceEnrolled)
                .put("userEnrolled", account != null && state.hasEnrolledDevice(account.userId)));
    }

    /**
     * Test aid, not a bank service: the codes waiting to be typed by userId (they cannot really
     * be sent by text message here). JSON {"codes":[{"deviceId","code","method"}]}.
     */
    void sentCodes(Call call) throws IOException {
        List<Object> codes = new ArrayList<>();
        for (BankState.Device device : state.devicesOf(String.valueOf(call.param("userId")))) {
            if (device.code != null) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("deviceId", device.deviceId);
                entry.put("code", device.code);
                entry.put("method", device.method);
                codes.add(entry);
            }
        }
        call.sendJson(new Json().put("codes", codes));
    }

    private static void inputPassword(Xml xml) {
        xml.open("inputPassword").text("key", CODE_KEY).text("label", "Code received")
                .text("format", "NUMERIC").text("maxLength", CODE_LENGTH).close();
    }

    private static String platform(String platform) {
        return "IOS".equals(platform) || "HUAWEI".equals(platform) || "WINDOWSPHONE".equals(platform) ? platform : "ANDROID";
    }

    private static String describe(String method, BankState.Account account) {
        switch (method) {
            case "VOICE": return "By voice call to " + maskPhone(account.phone);
            case "PMAIL": return "In your secure mailbox";
            default: return "By text message to " + maskPhone(account.phone);
        }
    }

    static String maskPhone(String phone) {
        if (phone == null || phone.length() < 4) {
            return "";
        }
        return phone.substring(0, 2) + " ** ** ** " + phone.substring(phone.length() - 2);
    }
}
