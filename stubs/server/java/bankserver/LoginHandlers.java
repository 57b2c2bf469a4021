// Stand-in for the bank's web-service server (test and local runs only): log-in, tickets,
// log-out and password change.
package bankserver;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Identification, identification tickets, disconnect, password change. */
final class LoginHandlers {

    private static final String[] BLACKLISTED_PASSWORDS = {"ADOBE123", "PASSWORD1", "1Q2W3E4R", "1QAZ2WSX", "ABCD1234", "TRUSTN01"};

    private final BankServer server;
    private final BankState state;

    LoginHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
    }

    /**
     * Identification (IdeRequest), at the four paths the app picks from: by ticket (ticket,
     * webfarmOrigin), by PIN code (userId, pinCode, key, nonce, uniqueId, authMode: the PIN is
     * AES-GCM encrypted as PinCrypto does, and the sending deviceId must be enrolled for the
     * user), by password (userId, password), or by id alone (userId: only within a live session
     * of that same user). Answer: XML read by LoginResponseParser; success opens a session
     * (cookie SESSIONID). Wrong credentials or unknown user give 1000; the second failure in a row
     * of a known user asks for a captcha (3000), the third blocks the account (1030).
     */
    void identify(Call call) throws IOException {
        BankState.Account account;
        String ticket = call.param("ticket");
        if (ticket != null) {
            account = state.account(state.redeemTicket(ticket));
            if (account == null) {
                call.sendXml(Xml.answer(BankServer.AUTH_FAILED, "The identification ticket is invalid or has expired"));
                return;
            }
        } else {
            String userId = call.param("userId");
            if (userId == null) {
                call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "userId is required"));
                return;
            }
            // The app sends identifiers upper-cased (CommonIdentificationFragment.getUniqueUserId).
            account = state.account(userId.trim().toLowerCase(Locale.ROOT));
            if (account != null && account.locked) {
                call.sendXml(Xml.answer(BankServer.ACCOUNT_BLOCKED, "Your access is blocked after too many failed attempts. Please contact your adviser."));
                return;
            }
            boolean accepted;
            if (call.param("pinCode") != null) {
                String pin = ServerKeys.decryptLoginPin(call.param("pinCode"), call.param("key"), call.param("nonce"), call.param("uniqueId"));
                accepted = account != null && pin != null && pin.equals(account.pinCode)
                        && state.enrolledDevice(account.userId, call.param("deviceId")) != null;
            } else if (call.param("password") != null) {
                accepted = account != null && call.param("password").equals(account.password);
            } else {
                accepted = account != null && server.sessionUser(call) == account;
            }
            if (!accepted) {
                if (account != null && registerFailure(account)) {
                    call.sendXml(Xml.answer(BankServer.ACCOUNT_BLOCKED, "Your access is blocked after too many failed attempts. Please contact your adviser."));
                } else if (account != null && account.failedAttempts == BankState.MAX_ATTEMPTS - 1) {
                    call.sendXml(Xml.answer(BankServer.CAPTCHA_REQUIRED, "Please confirm that you are not a robot"));
                } else {
                    call.sendXml(Xml.answer(BankServer.AUTH_FAILED, "Identifier or secret code incorrect"));
                }
                return;
            }
        }
        account.failedAttempts = 0;
        LocalDateTime previousConnection = account.lastConnection;
        account.lastConnection = LocalDateTime.now();
        state.closeSession(call.sessionCookie());
        call.setSessionCookie(state.openSession(account.userId).id);

        Xml xml = Xml.answer(BankServer.OK, "")
                .text("userid", account.userId)
                // The id without alias: these users have none, so it is the id the app keys the saved user and enrolment by.
                .text("user_id_noalias", account.userId)
                .text("libelle_client", account.fullName)
                .text("fede", 0)
                .text("dtcnx", previousConnection == null ? null : previousConnection.format(StartHandlers.WS_DATE_TIME))
                .text("rib", account.iban)
                .text("root_url", call.rootUrl())
                .text("typctr", account.contractType)
                .text("password_changed_date", account.passwordChangedDate.format(StartHandlers.WS_DATE_TIME))
                .text("sca", "FALSE")
                .text("is_partial_account_profile", "false");
        xml.open("cdc");
        for (String code : account.functionCodes) {
            xml.text("code", code);
        }
        if (state.minimumAppVersion != null) {
            xml.text("code", "CHECK_APP_VERSION");
        }
        xml.close();
        xml.open("ver").text("ver_status", 0).text("ver_msg", null).text("ver_url", null).close();
        call.sendXml(xml);
    }

    /** Counts a failed attempt; true when it blocks the account. */
    private boolean registerFailure(BankState.Account account) {
        account.failedAttempts++;
        if (account.failedAttempts >= BankState.MAX_ATTEMPTS) {
            account.locked = true;
        }
        return account.locked;
    }

    /**
     * Identification ticket of the logged-in user (IdentificationTicketService), read by
     * TicketParser: returnCode (not code_retour), msg_retour, ticket, ticketConsumerUrl, logoutUrl.
     * The ticket is good once, for two minutes, at ticketConsumerUrl (see consumeTicket) or as
     * the ticket of an identification.
     */
    void ticket(Call call) throws IOException {
        BankState.Account account = server.sessionUser(call);
        if (account == null) {
            call.sendXml(new Xml("root").text("returnCode", BankServer.SESSION_EXPIRED).text("msg_retour", "Your session has expired"));
            return;
        }
        BankState.Ticket ticket = state.newTicket(account.userId);
        call.sendXml(new Xml("root")
                .text("returnCode", BankServer.OK)
                .text("msg_retour", "")
                .text("ticket", ticket.id)
                .text("ticketConsumerUrl", call.rootUrl() + "ticket/consume")
                .text("logoutUrl", call.rootUrl() + "ticket/logout"));
    }

    /**
     * The web page a ticket opens (TicketUrls.buildTicketUrl: media, ticket, redirect_url...):
     * uses up the ticket and opens a web session for its user.
     */
    void consumeTicket(Call call) throws IOException {
        BankState.Account account = state.account(state.redeemTicket(call.param("ticket")));
        if (account == null) {
            call.sendHtml(403, "Access refused", "This link is invalid or has expired.");
            return;
        }
        call.setSessionCookie(state.openSession(account.userId).id);
        call.sendHtml(200, "Welcome", "You are signed in as " + account.fullName + ".");
    }

    /** The web log-out page handed out with tickets: ends the session of the cookie. */
    void webLogout(Call call) throws IOException {
        state.closeSession(call.sessionCookie());
        call.setSessionCookie(null);
        call.sendHtml(200, "Signed out", "You are signed out.");
    }

    /** Log-out (DisconnectService: deviceId). JSON ResponseBase; ends the session of the cookie. */
    void disconnect(Call call) throws IOException {
        state.closeSession(call.sessionCookie());
        call.setSessionCookie(null);
        call.sendJson(Json.answer(BankServer.OK, ""));
    }

    /**
     * Password change (ChangePasswordRequest: currentPassword, newPassword, confirmNewPassword).
     * JSON read as PasswordChangeDateResponse: password_changed_date on success. The new password
     * must follow the rules PasswordFormFragment shows.
     */
    void changePassword(Call call) throws IOException {
        BankState.Account account = server.sessionUser(call);
        if (account == null) {
            call.sendJson(Json.answer(BankServer.SESSION_EXPIRED, "Your session has expired"));
            return;
        }
        String current = call.param("currentPassword");
        String next = call.param("newPassword");
        String confirm = call.param("confirmNewPassword");
        if (current == null || next == null || confirm == null) {
            call.sendJson(Json.answer(BankServer.BAD_REQUEST, "currentPassword, newPassword and confirmNewPassword are required"));
            return;
        }
        if (!current.equals(account.password)) {
            if (registerFailure(account)) {
                state.closeSession(call.sessionCookie());
                call.setSessionCookie(null);
                call.sendJson(Json.answer(BankServer.ACCOUNT_BLOCKED, "Your access is blocked after too many failed attempts. Please contact your adviser."));
            } else {
                call.sendJson(Json.answer(BankServer.AUTH_FAILED, "The current password is incorrect"));
            }
            return;
        }
        account.failedAttempts = 0;
        List<String> problems = passwordProblems(next);
        if (!next.equals(confirm)) {
            problems.add(0, "the confirmation differs from the new password");
        }
        if (next.equals(current)) {
            problems.add("the new password must differ from the current one");
        }
        if (!problems.isEmpty()) {
            call.sendJson(Json.answer(BankServer.PASSWORD_REFUSED, "New password refused: " + String.join("; ", problems)));
            return;
        }
        account.password = next;
        account.passwordChangedDate = LocalDateTime.now();
        call.sendJson(Json.answer(BankServer.OK, "Your password has been changed")
                .put("password_changed_date", account.passwordChangedDate.format(StartHandlers.WS_DATE_TIME)));
    }

    /** The rules of PasswordFormFragment (alphanumeric mode) the password breaks. */
    static List<String> passwordProblems(String password) {
        List<String> problems = new ArrayList<>();
        if (!password.matches("(?s).*[a-z].*") || !password.matches("(?s).*[A-Z].*")) {
            problems.add("use both lower and upper case letters");
        }
        if (!password.matches("(?s).*\\d.*")) {
            problems.add("use at least one digit");
        }
        if (password.length() < 8) {
            problems.add("use at least 8 characters");
        }
        for (int i = 0; i + 2 < password.length(); i++) {
            if (password.charAt(i) == password.charAt(i + 1) && password.charAt(i) == password.charAt(i + 2)) {
                problems.add("do not repeat a character 3 times in a row");
                break;
            }
        }
        for (String forbidden : BLACKLISTED_PASSWORDS) {
            if (forbidden.equals(password.toUpperCase(Locale.ROOT))) {
                problems.add("this password is too common");
                break;
            }
        }
        return problems;
    }
}
