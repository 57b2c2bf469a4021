// Stand-in for the bank's web-service server (test and local runs only): app links configuration.
package bankserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app links service: DeepLinkActivity GETs the path of a universal link or of a known
 * app link and reads the JSON as AppLinksConfigurationModel (client, postAuthenticationApplication
 * with the url opened once the user is signed in). Each path belongs to one partner application
 * of the table below; its web application is served under apps/ on this server.
 */
final class AppLinkHandlers {

    /** Last path segment of a link -> the partner client that links to it. */
    private static final Map<String, String> CLIENTS = new LinkedHashMap<>();

    static {
        CLIENTS.put("universal-links", "Bank");
        CLIENTS.put("add-card", "Card wallet");
        CLIENTS.put("app", "Bank");
        CLIENTS.put("request-payment", "Pay by link");
        CLIENTS.put("make-payment", "Pay by link");
    }

    /** The configuration of the link at the call's path; 404 for a path no client links to. */
    void configuration(Call call) throws IOException {
        String segment = call.path.substring(call.path.lastIndexOf('/') + 1);
        String client = CLIENTS.get(segment);
        if (client == null) {
            call.sendHtml(404, "Not found", "No application links to /" + call.path);
            return;
        }
        Map<String, Object> clientJson = new LinkedHashMap<>();
        clientJson.put("name", client);
        Map<String, Object> application = new LinkedHashMap<>();
        application.put("url", call.rootUrl() + "apps/" + segment);
        call.sendJson(new Json().put("client", clientJson).put("postAuthenticationApplication", application));
    }
}
