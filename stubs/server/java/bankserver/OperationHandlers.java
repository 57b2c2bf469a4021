// Stand-in for the bank's web-service server (test and local runs only): operations awaiting the
// phone's confirmation, and the PIN code change.
package bankserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Securing an operation, listing the pending ones, validating or cancelling one, and the
 * PIN code change that is validated the same way.
 *
 * <p>Secret codes travel encrypted: an operation is confirmed with the user's PIN code encrypted
 * (RSA/ECB/PKCS1, Base64) with the serverPublicKey handed out at enrolment and securing, sent in
 * the field pin_code or in transactionData. A PIN change sends "NEW" (reset) or "OLD:NEW"
 * (change), encrypted the same way with the asym_key of its PinUpdateInitResult.
 */
final class OperationHandlers {

    static final String PIN_KEY = "pin_code";
    /** Form fields that describe the request itself, not the operation to secure. */
    private static final List<String> TECHNICAL_FIELDS = Arrays.asList("_wsversion", "_media", "applicationCode",
            "deviceId", "platform", "worldId", "token", "transactionType", "transactionLabel", "label");

    private final BankServer server;
    private final BankState state;

    OperationHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
    }

    /**
     * Starts a PIN code change (deviceId, userId, uniqueId) for the session's user from an
     * enrolled phone. XML read by PinUpdateInitParser: PinUpdateInitResult with asym_key (Base64
     * X.509 RSA key made for this change), hashed_asym_key (Base64 SHA-256 of it) and
     * transaction_validation_id (to send to the validation path).
     */
    void pinUpdateInit(Call call) throws IOException {
        BankState.Account account = server.sessionUser(call);
        if (account == null) {
            call.sendXml(Xml.answer(BankServer.SESSION_EXPIRED, "Your session has expired"));
            return;
        }
        if (state.enrolledDevice(account.userId, call.param("deviceId")) == null) {
            call.sendXml(Xml.answer(BankServer.NOT_ENROLLED, "This phone is not your security device"));
            return;
        }
        for (BankState.Operation previous : state.operations.values()) {
            if (previous.userId.equals(account.userId) && previous.isPinUpdate() && "PENDING".equals(previous.status)) {
                previous.status = "CANCELLED";
            }
        }
        BankState.Operation change = state.newOperation(account.userId, "PIN_UPDATE", "Change of your secret code");
        change.pinKey = ServerKeys.newRsaKeyPair();
        call.sendXml(Xml.answer(BankServer.OK, "").open("PinUpdateInitResult")
                .text("asym_key", ServerKeys.b64(change.pinKey.getPublic().getEncoded()))
                .text("hashed_asym_key", ServerKeys.spkiHash(change.pinKey.getPublic()))
                .text("transaction_validation_id", change.validationTransactionId)
                .close());
    }

    /**
     * Secures an operation asked for in the app (SecuringRequest: the operation's fields;
     * transactionType and transactionLabel name it, every other field becomes one of its data
     * lines). Needs the session and an enrolled phone (else 2000). XML read by
     * SecurityRequestParser: securingRequestResult with the Transaction and the
     * otpDeliveringResult telling how to confirm it (no push is sent by this server, so
     * isNotificationSent is false and the confirmation goes through the web service).
     */
    void secure(Call call) throws IOException {
        BankState.Account account = server.sessionUser(call);
        if (account == null) {
            call.sendXml(Xml.answer(BankServer.SESSION_EXPIRED, "Your session has expired"));
            return;
        }
        BankState.Device phone = null;
        for (BankState.Device device : state.devicesOf(account.userId)) {
            if (device.enrolled && (phone == null || device.isDefault)) {
                phone = device;
            }
        }
        if (phone == null) {
            call.sendXml(Xml.answer(BankServer.NOT_ENROLLED, "Enrol your phone as security device to confirm this operation"));
            return;
        }
        String type = call.param("transactionType") != null ? call.param("transactionType") : "OPERATION";
        String label = call.param("transactionLabel") != null ? call.param("transactionLabel")
                : call.param("label") != null ? call.param("label") : type;
        BankState.Operation operation = state.newOperation(account.userId, type, label);
        for (Map.Entry<String, String> field : call.params.entrySet()) {
            if (!TECHNICAL_FIELDS.contains(field.getKey())) {
                operation.data.put(field.getKey(), new String[]{field.getValue(), field.getKey()});
            }
        }
        Xml xml = Xml.answer(BankServer.OK, "").open("securingRequestResult")
                .text("showTransactionConfirmation", true);
        transaction(xml, operation, "transactionId", "transactionData", null);
        xml.open("otpDeliveringResult").open("delivering")
                .text("desc", "Confirm with your secret code on " + phone.deviceName)
                .text("status", "Delivered")
                .text("isNotificationOptional", true)
                .text("isNotificationSent", false)
                .text("waitForNotificationMaxTime", 300)
                .open("inputPassword").text("key", PIN_KEY).text("label", "Secret code")
                .text("format", "NUMERIC").text("maxLength", 6).close()
                .close()
                .text("serverPublicKey", server.keys.encryptionPublicKey())
                .text("serverPublicKeyHash", server.keys.encryptionPublicKeyHash())
                .close();
        call.sendXml(xml);
    }

    /**
     * The operations awaiting confirmation (deviceId, userId, random): for the session's user, or
     * without session for the user whose enrolled phone asks. XML read by FindTransactionsParser:
     * findTransactionsResult with is_blocked and the transactions.
     */
    void find(Call call) throws IOException {
        BankState.Account account = phoneOwner(call, call.param("random"));
        if (account == null) {
            call.sendXml(Xml.answer(BankServer.NOT_ENROLLED, "This phone is not a security device"));
            return;
        }
        Xml xml = Xml.answer(BankServer.OK, "").open("findTransactionsResult")
                .text("is_blocked", account.locked)
                .open("transactions");
        for (BankState.Operation operation : state.pendingOperationsOf(account.userId)) {
            transaction(xml, operation, "transactionID", "TransactionData", server.pathOf("validation_path"));
        }
        xml.close().close();
        call.sendXml(xml);
    }

    /**
     * Validates or cancels an operation or a PIN change (ValidationRequest: userId, deviceId,
     * validationTransactionId, action VALIDATE or CANCEL, transactionData, pin_code, random,
     * validationChannel...). The PIN code comes sealed in pin_code (or transactionData), or, from a
     * phone that holds its enrolment secret, as the key of the transactionToken it signs the
     * transactionData with. Three wrong codes block the operation. XML read by
     * TransactionValidationParser: transactionValidationResult with is_blocked, channel,
     * app_redirect_url; 1041 when the operation is no longer pending.
     */
    void validate(Call call) throws IOException {
        BankState.Operation operation = state.operation(call.param("validationTransactionId"));
        // Here random is the one the token is salted with, not the installation random.
        BankState.Account account = phoneOwner(call, null);
        if (operation == null || account == null || !operation.userId.equals(account.userId)) {
            call.sendXml(Xml.answer(account == null ? BankServer.NOT_ENROLLED : BankServer.BAD_REQUEST,
                    account == null ? "This phone is not a security device" : "Unknown operation"));
            return;
        }
        String channel = call.param("validationChannel") != null ? call.param("validationChannel") : "WEBSERVICE";
        if (!"PENDING".equals(operation.status)) {
            call.sendXml(result(Xml.answer(BankServer.OPERATION_CLOSED, "This operation is already "
                    + operation.status.toLowerCase()), operation));
            return;
        }
        if (account.locked) {
            call.sendXml(Xml.answer(BankServer.ACCOUNT_BLOCKED, "Your access is blocked. Please contact your adviser."));
            return;
        }
        String action = call.param("action");
        if ("CANCEL".equals(action)) {
            operation.status = "CANCELLED";
            operation.channel = channel;
            call.sendXml(result(Xml.answer(BankServer.OK, "The operation is cancelled"), operation));
            return;
        }
        if (!"VALIDATE".equals(action)) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "action must be VALIDATE or CANCEL"));
            return;
        }
        String sealed = call.param(PIN_KEY) != null ? call.param(PIN_KEY) : call.param("transactionData");
        if (operation.isPinUpdate()) {
            validatePinChange(call, account, operation, sealed, channel);
            return;
        }
        BankState.Device phone = state.enrolledDevice(account.userId, call.param("deviceId"));
        boolean signed = call.param(PIN_KEY) == null && phone.secret != null && call.param("transactionToken") != null
                && call.param("random") != null && call.param("transactionData").contains("ALEA=" + operation.transactionId)
                && call.param("transactionToken").equals(ServerKeys.deviceToken(phone.secret, account.pinCode,
                call.param("random"), operation.type, call.param("transactionData")));
        String pin = signed ? account.pinCode : server.keys.decryptSecret(sealed);
        if (pin == null || !pin.equals(account.pinCode)) {
            wrongCode(call, operation);
            return;
        }
        operation.status = "VALIDATED";
        operation.channel = channel;
        call.sendXml(result(Xml.answer(BankServer.OK, "The operation is confirmed"), operation));
    }

    /**
     * Test aid, not a bank service: the state of each operation of userId.
     * JSON {"operations":[{"transactionId","status"}]}.
     */
    void states(Call call) throws IOException {
        List<Object> list = new java.util.ArrayList<>();
        for (BankState.Operation operation : state.operations.values()) {
            if (operation.userId.equals(call.param("userId"))) {
                Map<String, Object> entry = new java.util.LinkedHashMap<>();
                entry.put("transactionId", operation.transactionId);
                entry.put("status", operation.status);
                list.add(entry);
            }
        }
        call.sendJson(new Json().put("operations", list));
    }

    private void validatePinChange(Call call, BankState.Account account, BankState.Operation operation,
                                   String sealed, String channel) throws IOException {
        String plain = ServerKeys.rsaDecrypt(operation.pinKey.getPrivate(), sealed);
        if (plain == null) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "The new secret code could not be read"));
            return;
        }
        int colon = plain.indexOf(':');
        String newPin = colon < 0 ? plain : plain.substring(colon + 1);
        if (colon >= 0 && !plain.substring(0, colon).equals(account.pinCode)) {
            wrongCode(call, operation);
            return;
        }
        if (!newPin.matches("\\d{4,8}") || newPin.chars().distinct().count() == 1 || newPin.equals(account.pinCode)) {
            call.sendXml(Xml.answer(BankServer.PASSWORD_REFUSED,
                    "The new secret code must have 4 to 8 digits, not all the same, and differ from the current one"));
            return;
        }
        account.pinCode = newPin;
        operation.status = "VALIDATED";
        operation.channel = channel;
        call.sendXml(result(Xml.answer(BankServer.OK, "Your secret code has been changed"), operation));
    }

    private void wrongCode(Call call, BankState.Operation operation) throws IOException {
        operation.attempts++;
        if (operation.attempts >= BankState.MAX_ATTEMPTS) {
            operation.status = "BLOCKED";
            call.sendXml(result(Xml.answer(BankServer.WRONG_CODE, "Too many wrong codes: the operation is blocked"), operation));
        } else {
            call.sendXml(result(Xml.answer(BankServer.WRONG_CODE, "The secret code is incorrect, "
                    + (BankState.MAX_ATTEMPTS - operation.attempts) + " attempt(s) left"), operation));
        }
    }

    private static Xml result(Xml xml, BankState.Operation operation) {
        return xml.open("transactionValidationResult")
                .text("is_blocked", "BLOCKED".equals(operation.status))
                .text("channel", operation.channel)
                .text("app_redirect_url", null)
                .close();
    }

    /** One Transaction element; the two parsers spell the id and data-line elements differently. */
    private static void transaction(Xml xml, BankState.Operation operation, String idElement, String dataElement, String routeUrl) {
        xml.open("Transaction")
                .text(idElement, operation.transactionId)
                .text("validationTransactionId", operation.validationTransactionId)
                .text("transactionNonce", operation.nonce)
                .text("canBiometricsBeUsed", true)
                .text("transactionType", operation.type)
                .text("transactionLabel", operation.label)
                .open("data");
        for (Map.Entry<String, String[]> line : operation.data.entrySet()) {
            xml.open(dataElement).text("code", line.getKey()).text("value", line.getValue()[0])
                    .text("description", line.getValue()[1]).close();
        }
        xml.close();
        if (routeUrl != null) {
            xml.text("transactionValidationRouteUrl", routeUrl);
        }
        xml.close();
    }

    /**
     * The user whose enrolled phone sends the call: the session's user, or else the userId field;
     * null unless deviceId is enrolled for that user (and, when both are known, the installation
     * random matches).
     */
    private BankState.Account phoneOwner(Call call, String random) {
        BankState.Account account = server.sessionUser(call);
        if (account == null) {
            account = state.account(call.param("userId"));
        }
        if (account == null) {
            return null;
        }
        BankState.Device device = state.enrolledDevice(account.userId, call.param("deviceId"));
        if (device == null) {
            return null;
        }
        if (random != null && device.random != null && !device.random.equals(random)) {
            return null;
        }
        return account;
    }
}
