// Stand-in for the bank's web-service server (test and local runs only): one incoming request.
package bankserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it: the form fields (POST body, or the query of a GET), the
 * session cookie and the way back.
 */
final class Call {

    static final String SESSION_COOKIE = "SESSIONID";

    final HttpExchange exchange;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    /** The files of a multipart body, by field name. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private String newSessionCookie;

    Call(HttpExchange exchange, String path) throws IOException {
        this.exchange = exchange;
        this.path = path;
        parseForm(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    /** The parts of a multipart body: a part with a file name goes to files, any other to params. */
    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) {
                continue;
            }
            String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, end).contains("filename=")) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    /** The field's value, or null when it is absent or empty. */
    String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The value of the session cookie the client sent, or null. */
    String sessionCookie() {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split(";")) {
                String trimmed = part.trim();
                if (trimmed.startsWith(SESSION_COOKIE + "=")) {
                    return trimmed.substring(SESSION_COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    /** Sends the given session id as a cookie with the answer (null clears the cookie). */
    void setSessionCookie(String sessionId) {
        newSessionCookie = sessionId == null
                ? SESSION_COOKIE + "=; Path=/; Max-Age=0; HttpOnly"
                : SESSION_COOKIE + "=" + sessionId + "; Path=/; HttpOnly";
    }

    /** The root URL clients reach this server under, e.g. http://127.0.0.1:8089/. */
    String rootUrl() {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    void sendXml(Xml xml) throws IOException {
        send(200, "application/xml; charset=UTF-8", xml.toString());
    }

    void sendJson(Json json) throws IOException {
        send(200, "application/json; charset=UTF-8", json.toString());
    }

    void sendHtml(int status, String title, String text) throws IOException {
        send(status, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + Xml.escape(title) + "</title></head><body><h1>" + Xml.escape(title) + "</h1><p>"
                + Xml.escape(text) + "</p></body></html>");
    }

    void send(int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (newSessionCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", newSessionCookie);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
