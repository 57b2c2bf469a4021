// Stand-in for the bank's web-service server (test and local runs only): a small working
// replacement serving the app's web-service calls from an in-memory demo state.
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's web-service endpoints on 127.0.0.1. Each endpoint sits at the path the app
 * reads from a string resource (defaults below; {@link #usePathsFrom(Path)} reads the current
 * values from the app's strings.xml). Requests are form POSTs; answers are XML or JSON in the
 * form the app's parser for that endpoint reads. The demo state is described in {@link BankState}.
 *
 * <p>Standalone: {@code java -cp <classes> bankserver.BankServer [port] [strings.xml]}
 * (port 8089 by default, also settable with -Dbankserver.port).
 */
public final class BankServer {

    public static final int DEFAULT_PORT = 8089;

    // Return codes. Those the app itself tests for:
    static final int OK = 0;
    /** Session missing or expired (BaseNode treats the "expire return code" 1 as a lost session). */
    static final int SESSION_EXPIRED = 1;
    /** Wrong password or PIN, or unknown user: one code for both, so ids cannot be probed. FingerprintLoginFragment sends 1000 back to the password form. */
    static final int AUTH_FAILED = 1000;
    /** The key index asked for by the pin request is compromised (PinSource flags it and retries). */
    static final int PIN_KEY_COMPROMISED = 1001;
    /** Account blocked (CommonIdentificationFragment shows the message, then disconnects). */
    static final int ACCOUNT_BLOCKED = 1030;
    /** A person must prove they are typing (CommonIdentificationFragment runs reCAPTCHA while the menu has CAPTCHA_ON_LOGIN). */
    static final int CAPTCHA_REQUIRED = 3000;
    /** The operation is no longer pending (TransactionCompletionHandler still records it). */
    static final int OPERATION_CLOSED = 1041;
    /** No device enrolled for mobile confirmation (EnrollmentCombiner, TransactionConfirmFragment). */
    static final int NOT_ENROLLED = 2000;
    // Codes this stand-in chose where the app has none of its own (any non-zero code is an error
    // whose msg_retour the app shows):
    static final int BAD_REQUEST = 99;
    static final int WRONG_CODE = 1100;
    static final int PASSWORD_REFUSED = 1101;
    static final int SLOT_UNAVAILABLE = 1200;

    interface Endpoint {
        void handle(Call call) throws IOException;
    }

    private static final class Route {
        final String resourceName;
        String path;
        final Endpoint endpoint;

        Route(String resourceName, String path, Endpoint endpoint) {
            this.resourceName = resourceName;
            this.path = path;
            this.endpoint = endpoint;
        }
    }

    final BankState state;
    final ServerKeys keys = new ServerKeys();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public BankServer() {
        this(Duration.ofMinutes(10));
    }

    public BankServer(Duration sessionTimeout) {
        state = new BankState(sessionTimeout);
        state.seed();
        StartHandlers start = new StartHandlers(this);
        LoginHandlers login = new LoginHandlers(this);
        EnrolmentHandlers enrolment = new EnrolmentHandlers(this);
        OperationHandlers operations = new OperationHandlers(this);
        CallbackHandlers callbacks = new CallbackHandlers(this);
        MenuHandlers menus = new MenuHandlers(this);
        SpidHandlers spid = new SpidHandlers(this);
        AppLinkHandlers appLinks = new AppLinkHandlers();
        ReportHandlers reports = new ReportHandlers(this);
        OnboardingHandlers onboarding = new OnboardingHandlers(this);
        NotificationHandlers notifications = new NotificationHandlers(this);
        // Resource name (strings.xml) and its current value -> handler.
        route("certificate_pinning_path", "security/pinning", start::pins);
        route("ws_ping", "ping", start::ping);
        route("ws_app_version", "app/version", start::appVersion);
        route("ws_new_features", "new/features", onboarding::newFeatures);
        route("service_login_init_path", "auth/login/init", login::identify);
        route("service_login_init_session_path", "auth/login/session", login::identify);
        route("service_login_path", "auth/login", login::identify);
        route("service_logout_path", "auth/logout", login::identify);
        route("ws_identification_ticket", "identification/ticket", login::ticket);
        route(null, "ticket/consume", login::consumeTicket);
        route(null, "ticket/logout", login::webLogout);
        route("ws_disconnect", "disconnect", login::disconnect);
        route("ws_change_password", "password/change", login::changePassword);
        route("device_path", "device", enrolment::device);
        route("onboarding_path", "onboarding", enrolment::onboarding);
        route("ws_pin_update_init", "pin/update/init", operations::pinUpdateInit);
        route("ws_securing_request", "transaction/secure", operations::secure);
        route("ws_find_transactions", "transactions/find", operations::find);
        route("validation_path", "validation", operations::validate);
        route("ws_web_callback_time_slots", "callback/time-slots", callbacks::timeSlots);
        route("call_slot_path", "callback/slots", callbacks::book);
        route(null, "universal-links", appLinks::configuration);
        route("add_card_from_deeplink", "add-card", appLinks::configuration);
        route("app_from_deeplink", "app", appLinks::configuration);
        route("request_payment_from_deeplink", "request-payment", appLinks::configuration);
        route("make_payment_from_deeplink", "make-payment", appLinks::configuration);
        route(null, "stub/sent-codes", enrolment::sentCodes);
        route("ws_menu", "menu", menus::menu);
        route(null, SpidHandlers.SCREEN_PATH, spid::screen);
        route(null, SpidHandlers.TRANSFER_PATH, spid::transfer);
        route(null, SpidHandlers.BILL_PATH, spid::bill);
        route(null, SpidHandlers.STATEMENT_PATH, spid::statement);
        route(null, SpidHandlers.DOCUMENTS_PATH, spid::upload);
        route(null, "stub/operations", operations::states);
        route("crash_report_path", "acra/report", reports::report);
        route("ws_notification_preferences", "notification/preferences", notifications::preferences);
        route("ws_notification_preference_update", "notification/preference/update", notifications::update);
        route(null, "stub/crash-reports", reports::received);
    }

    private void route(String resourceName, String path, Endpoint endpoint) {
        routes.put(path, new Route(resourceName, path, endpoint));
    }

    /**
     * Takes the endpoint paths from the app's strings.xml (the values of the resource names
     * above), so the server follows the resources as they change. Call before start().
     */
    public void usePathsFrom(Path stringsXml) throws IOException {
        String xml = Files.readString(stringsXml, StandardCharsets.UTF_8);
        Map<String, Route> updated = new LinkedHashMap<>();
        for (Route route : routes.values()) {
            if (route.resourceName != null) {
                Matcher m = Pattern.compile("<string name=\"" + Pattern.quote(route.resourceName) + "\">([^<]*)</string>").matcher(xml);
                if (m.find() && !m.group(1).trim().isEmpty()) {
                    route.path = trimSlashes(m.group(1).trim());
                }
            }
            updated.put(route.path, route);
        }
        routes.clear();
        routes.putAll(updated);
    }

    private static String trimSlashes(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    public synchronized void start(int port) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** The port listened on (useful after start(0)). */
    public synchronized int port() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            executor = null;
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = trimSlashes(exchange.getRequestURI().getPath());
        // In demo mode the app adds "demonstration/" to its root URL; the same endpoints answer.
        if (path.startsWith("demonstration/")) {
            path = path.substring("demonstration/".length());
        }
        Route route = routes.get(path);
        try {
            Call call = new Call(exchange, path);
            if (route == null) {
                call.sendHtml(404, "Not found", "No endpoint at /" + path);
                return;
            }
            log(exchange.getRequestMethod() + " /" + path + " " + call.params.keySet());
            synchronized (state) {
                route.endpoint.handle(call);
            }
        } catch (RuntimeException | IOException e) {
            log("error on /" + path + ": " + e);
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer had already started
            }
            exchange.close();
        }
    }

    static void log(String message) {
        System.out.println("[bankserver] " + message);
    }

    // Helpers shared by the handlers.

    /** The current path of the endpoint named by this resource. */
    String pathOf(String resourceName) {
        for (Route route : routes.values()) {
            if (resourceName.equals(route.resourceName)) {
                return route.path;
            }
        }
        throw new IllegalArgumentException(resourceName);
    }

    /** The user of the live session the call carries (its expiry pushed back), or null. */
    BankState.Account sessionUser(Call call) {
        BankState.Session session = state.touchSession(call.sessionCookie());
        return session == null ? null : state.account(session.userId);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("bankserver.port", DEFAULT_PORT);
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        BankServer server = new BankServer();
        if (args.length > 1) {
            server.usePathsFrom(Path.of(args[1]));
        }
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        log("listening on http://127.0.0.1:" + server.port() + "/ ; endpoints: " + server.routes.keySet());
    }
}
