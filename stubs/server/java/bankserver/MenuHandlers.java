// Stand-in for the bank's web-service server (test and local runs only): the app's menu.
package bankserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The menu of the logged-in user: the tab bar and the feature switches. */
final class MenuHandlers {

    private final BankServer server;

    MenuHandlers(BankServer server) {
        this.server = server;
    }

    /**
     * The menu (MenuRequest: _wsversion, applicationCode), read by TypedResponseParser&lt;MenuResponse&gt;
     * (JSON): items, the tabs in order (title, link, featureId), each with its sub-entries in
     * menus. The first tab is the home screen; the services tab lists the help entries; a
     * sub-entry with only a featureId switches a feature on (the captcha a login may ask for and fingerprint login are on for all). The home screen's features follow
     * the user's rights: the account widget, the accounts sync and the push enrolment (the card
     * alerts row of that page) only for a user holding ACCOUNTS, who also gets a last tab showing
     * the server page of her accounts. Without a live
     * session: 1.
     */
    void menu(Call call) throws IOException {
        BankState.Account account = server.sessionUser(call);
        if (account == null) {
            call.sendJson(Json.answer(BankServer.SESSION_EXPIRED, "Your session has expired"));
            return;
        }
        if (call.param("applicationCode") == null) {
            call.sendJson(Json.answer(BankServer.BAD_REQUEST, "applicationCode is required"));
            return;
        }
        List<Object> homeFeatures = new ArrayList<>();
        for (String feature : new String[]{"HOME_CARDS", "SERVICES_CARD", "TOOLBAR_VISIBLE", "CAPTCHA_ON_LOGIN", "FINGERPRINT"}) {
            homeFeatures.add(entry(null, null, feature, null));
        }
        if (account.functionCodes.contains("ACCOUNTS")) {
            for (String feature : new String[]{"HOME_WIDGETS", "ACCOUNT_WIDGET", "SYNC", "PUSH_ENROLMENT"}) {
                homeFeatures.add(entry(null, null, feature, null));
            }
        }
        List<Object> tabs = new ArrayList<>();
        tabs.add(entry("Home", "home", "HOME", homeFeatures));
        List<Object> services = new ArrayList<>();
        services.add(entry("Call me back", "webcallback://", null, null));
        services.add(entry("Useful phone numbers", "phone_numbers://", null, null));
        tabs.add(entry("Services", "need_help://", "SERVICES", services));
        tabs.add(entry("Profile", "profile://", "PROFILE", null));
        if (account.functionCodes.contains("ACCOUNTS")) {
            Map<String, Object> accounts = entry("Accounts", null, "ACCOUNTS", null);
            accounts.put("link", Map.of("url", SpidHandlers.SCREEN_PATH, "type", "RELATIVE", "parameters", Map.of("screen", "home")));
            tabs.add(accounts);
        }
        call.sendJson(Json.answer(BankServer.OK, "").put("items", tabs));
    }

    private static Map<String, Object> entry(String title, String nativeUrl, String featureId, List<Object> menus) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", title);
        if (nativeUrl != null) {
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("url", nativeUrl);
            link.put("type", "NATIVE");
            item.put("link", link);
        }
        item.put("featureId", featureId);
        item.put("menus", menus);
        return item;
    }
}
