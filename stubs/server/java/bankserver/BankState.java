// Stand-in for the bank's web-service server (test and local runs only): its state, in memory.
package bankserver;

import java.security.KeyPair;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in server knows, kept in memory and lost at stop. Callers lock on the
 * instance (every handler runs inside {@code synchronized (state)}).
 *
 * <p>Demo state seeded by {@link #seed()}:
 * <ul>
 *   <li>user {@code demo1}, password {@code Azerty123}, PIN {@code 123456}, "Alice Martin",
 *       contract PAR, phone 0601020304; her phone {@code demo-device-1} ("Alice's phone") is
 *       enrolled (installation random {@code demo-random-1}), and one operation awaits its
 *       confirmation (transfer of 250.00 EUR, transaction id {@code OP-1001}, validation id
 *       {@code VOP-1001}).</li>
 *   <li>user {@code demo2}, password {@code Qwerty456}, PIN {@code 654321}, "Bruno Leroy",
 *       contract PRO, phone 0611223344; no device enrolled, nothing pending.</li>
 *   <li>the web-callback site {@code SITE} (the app's call_site_code), open Monday to Friday,
 *       09:00-12:00 and 14:00-18:00, in 30-minute slots.</li>
 * </ul>
 * Names, phone numbers and account numbers are made up. Sessions last 10 minutes after the last
 * call unless the server is built with another timeout.
 */
final class BankState {

    /** How many wrong passwords, PINs or codes in a row block an account or an operation. */
    static final int MAX_ATTEMPTS = 3;

    static final class Account {
        final String userId;
        final String uniqueId;
        String password;
        String pinCode;
        final String fullName;
        final String contractType;
        final String phone;
        final String iban;
        final List<String> functionCodes = new ArrayList<>();
        int failedAttempts;
        boolean locked;
        LocalDateTime lastConnection;
        LocalDateTime passwordChangedDate;

        Account(String userId, String uniqueId, String password, String pinCode, String fullName,
                String contractType, String phone, String iban) {
            this.userId = userId;
            this.uniqueId = uniqueId;
            this.password = password;
            this.pinCode = pinCode;
            this.fullName = fullName;
            this.contractType = contractType;
            this.phone = phone;
            this.iban = iban;
        }
    }

    static final class Session {
        final String id;
        final String userId;
        LocalDateTime expiresAt;

        Session(String id, String userId, LocalDateTime expiresAt) {
            this.id = id;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    /** A phone saved for a user: pending while its code is awaited, enrolled once confirmed. */
    static final class Device {
        final String enrolmentId;
        final String deviceId;
        final String userId;
        String deviceName;
        String platform;
        boolean enrolled;
        boolean isDefault;
        String random;
        String pushToken;
        /** The secret the device signs with, handed to it at enrolment (sealed with its public key). */
        byte[] secret;
        LocalDateTime enrolmentDate;
        // Pending enrolment: the code sent, how it was sent, and the hidden value echoed back.
        String code;
        LocalDateTime codeExpiresAt;
        String method;
        String hiddenValue;
        int codeAttempts;

        Device(String enrolmentId, String deviceId, String userId) {
            this.enrolmentId = enrolmentId;
            this.deviceId = deviceId;
            this.userId = userId;
        }
    }

    /** An operation awaiting the phone's confirmation, or a PIN change awaiting its new code. */
    static final class Operation {
        final String transactionId;
        final String validationTransactionId;
        final String userId;
        final String type;
        final String label;
        final String nonce;
        /** code to {value, description}. */
        final Map<String, String[]> data = new LinkedHashMap<>();
        String status = "PENDING";
        int attempts;
        String channel;
        /** Only for PIN changes: the key pair whose public half was handed out. */
        KeyPair pinKey;

        Operation(String transactionId, String validationTransactionId, String userId, String type, String label, String nonce) {
            this.transactionId = transactionId;
            this.validationTransactionId = validationTransactionId;
            this.userId = userId;
            this.type = type;
            this.label = label;
            this.nonce = nonce;
        }

        boolean isPinUpdate() {
            return pinKey != null;
        }
    }

    static final class Ticket {
        final String id;
        final String userId;
        final LocalDateTime expiresAt;
        boolean used;

        Ticket(String id, String userId, LocalDateTime expiresAt) {
            this.id = id;
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    static final class CallbackBooking {
        final String site;
        final String userId;
        final String number;
        final LocalDateTime start;
        final LocalDateTime end;
        final boolean immediate;
        final String language;
        final String message;
        final boolean simulation;

        CallbackBooking(String site, String userId, String number, LocalDateTime start, LocalDateTime end,
                        boolean immediate, String language, String message, boolean simulation) {
            this.site = site;
            this.userId = userId;
            this.number = number;
            this.start = start;
            this.end = end;
            this.immediate = immediate;
            this.language = language;
            this.message = message;
            this.simulation = simulation;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final List<Device> devices = new ArrayList<>();
    final Map<String, Operation> operations = new LinkedHashMap<>();
    final Map<String, Ticket> tickets = new LinkedHashMap<>();
    final List<String> callbackSites = new ArrayList<>();
    final List<CallbackBooking> bookings = new ArrayList<>();
    /** Indexes of the app's pin-checking keys reported as compromised (answer 1001). */
    final List<Integer> revokedPinKeys = new ArrayList<>();
    /** Field names of each crash report received. */
    final List<List<String>> crashReports = new ArrayList<>();
    /** Push enrolments of functions: "deviceId/functionCode" to the users who get its pushes there. */
    final Map<String, java.util.Set<String>> pushEnrolments = new LinkedHashMap<>();
    /** "userId/functionCode" of each push tutorial a user has answered. */
    final java.util.Set<String> seenPushTutorials = new java.util.HashSet<>();
    /** App versions (dotted numbers): below the minimum an update is required, below the latest one is offered. */
    String minimumAppVersion = "3.0.0";
    String latestAppVersion = "3.2.0";
    /** Version of the "new features" presentation and its slides (super title, title, text). */
    float newFeaturesVersion = 2f;
    final List<String[]> newFeatureSlides = new ArrayList<>(List.of(
            new String[]{"New", "Instant transfers", "Send money in seconds, day and night."},
            new String[]{null, "Card controls", "Block and unblock your card from the app."}));

    final Duration sessionTimeout;
    private final SecureRandom random = new SecureRandom();
    private int counter = 1001;

    BankState(Duration sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    void seed() {
        LocalDateTime now = LocalDateTime.now();
        Account alice = new Account("demo1", "U0000001", "Azerty123", "123456", "Alice Martin", "PAR",
                "0601020304", "FR7630001007941234567890185");
        alice.functionCodes.add("ACCOUNTS");
        alice.functionCodes.add("TRANSFERS");
        alice.functionCodes.add("MOBILE_CONFIRMATION");
        alice.functionCodes.add("PSH");
        alice.lastConnection = now.minusDays(2);
        alice.passwordChangedDate = now.minusMonths(3);
        accounts.put(alice.userId, alice);

        Account bruno = new Account("demo2", "U0000002", "Qwerty456", "654321", "Bruno Leroy", "PRO",
                "0611223344", "FR7630004000031234567890143");
        bruno.functionCodes.add("ACCOUNTS");
        bruno.lastConnection = now.minusDays(10);
        bruno.passwordChangedDate = now.minusYears(1);
        accounts.put(bruno.userId, bruno);

        Operation transfer = newOperation(alice.userId, "TRANSFER", "Transfer to Claire Dubois");
        transfer.data.put("AMOUNT", new String[]{"250.00 EUR", "Amount"});
        transfer.data.put("BENEFICIARY", new String[]{"Claire Dubois", "Beneficiary"});
        transfer.data.put("IBAN", new String[]{"FR76 3000 6000 0112 3456 7890 189", "Beneficiary account"});

        Device phone = new Device("E-" + nextNumber(), "demo-device-1", alice.userId);
        phone.deviceName = "Alice's phone";
        phone.platform = "ANDROID";
        phone.enrolled = true;
        phone.isDefault = true;
        phone.random = "demo-random-1";
        phone.enrolmentDate = now.minusMonths(1);
        devices.add(phone);

        callbackSites.add("SITE");
    }

    int nextNumber() {
        return counter++;
    }

    String newSecret() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return ServerKeys.b64(bytes).replace('+', '-').replace('/', '_');
    }

    String newCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    Account account(String userId) {
        return userId == null ? null : accounts.get(userId);
    }

    // Sessions

    Session openSession(String userId) {
        Session session = new Session(newSecret(), userId, LocalDateTime.now().plus(sessionTimeout));
        sessions.put(session.id, session);
        return session;
    }

    /** The live session with this id, its expiry pushed back; null when unknown or expired (an expired one is dropped). */
    Session touchSession(String id) {
        Session session = id == null ? null : sessions.get(id);
        if (session == null) {
            return null;
        }
        if (session.expiresAt.isBefore(LocalDateTime.now())) {
            sessions.remove(id);
            return null;
        }
        session.expiresAt = LocalDateTime.now().plus(sessionTimeout);
        return session;
    }

    void closeSession(String id) {
        if (id != null) {
            sessions.remove(id);
        }
    }

    // Devices

    Device device(String userId, String deviceId) {
        for (Device device : devices) {
            if (device.userId.equals(userId) && device.deviceId.equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    Device enrolledDevice(String userId, String deviceId) {
        Device device = deviceId == null ? null : device(userId, deviceId);
        return device != null && device.enrolled ? device : null;
    }

    List<Device> devicesOf(String userId) {
        List<Device> result = new ArrayList<>();
        for (Device device : devices) {
            if (device.userId.equals(userId)) {
                result.add(device);
            }
        }
        return result;
    }

    boolean hasEnrolledDevice(String userId) {
        for (Device device : devicesOf(userId)) {
            if (device.enrolled) {
                return true;
            }
        }
        return false;
    }

    // Operations

    Operation newOperation(String userId, String type, String label) {
        String id = "OP-" + nextNumber();
        Operation operation = new Operation(id, "V" + id, userId, type, label, newSecret());
        operations.put(id, operation);
        return operation;
    }

    /** The operation known under this transaction id or validation id. */
    Operation operation(String id) {
        if (id == null) {
            return null;
        }
        Operation byTransaction = operations.get(id);
        if (byTransaction != null) {
            return byTransaction;
        }
        for (Operation operation : operations.values()) {
            if (operation.validationTransactionId.equals(id)) {
                return operation;
            }
        }
        return null;
    }

    List<Operation> pendingOperationsOf(String userId) {
        List<Operation> result = new ArrayList<>();
        for (Operation operation : operations.values()) {
            if (operation.userId.equals(userId) && "PENDING".equals(operation.status) && !operation.isPinUpdate()) {
                result.add(operation);
            }
        }
        return result;
    }

    // Tickets

    Ticket newTicket(String userId) {
        Ticket ticket = new Ticket(newSecret(), userId, LocalDateTime.now().plusMinutes(2));
        tickets.put(ticket.id, ticket);
        return ticket;
    }

    /** Uses up a ticket: its user id when it was unused and unexpired, else null. */
    String redeemTicket(String id) {
        Ticket ticket = id == null ? null : tickets.get(id);
        if (ticket == null || ticket.used || ticket.expiresAt.isBefore(LocalDateTime.now())) {
            return null;
        }
        ticket.used = true;
        return ticket.userId;
    }
}
