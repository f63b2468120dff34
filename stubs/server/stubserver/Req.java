// Stand-in server (see StubServer): one parsed request as the route handlers read it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final String method;
    /** Path without leading slashes, duplicate slashes collapsed, e.g. "eot/diagnosis/x.htm". */
    public final String path;
    public final Map<String, String> query;
    /** Body as name=value pairs (form or the app's raw text), empty for JSON bodies. */
    public final Map<String, String> form = new LinkedHashMap<>();
    /** Body parsed as JSON, or null. */
    public final JsonElement json;
    public final String body;
    public final Map<String, String> cookies = new HashMap<>();
    /** Path variables: {name} segments, and "**" for the rest of the path. */
    public Map<String, String> vars = new HashMap<>();
    /** The signed-in account (session or ticket), or null. */
    public String accountId;
    final HttpExchange ex;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        p = decode(p.replaceAll("^/|/$", ""), false);
        path = p;
        query = parse(ex.getRequestURI().getRawQuery(), true);
        body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String trimmed = body.trim();
        JsonElement j = null;
        if (type.contains("json") || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            try {
                j = JsonParser.parseString(trimmed);
            } catch (RuntimeException e) {
                j = null;
            }
        }
        json = j;
        if (json == null) {
            form.putAll(parse(body, type.contains("x-www-form-urlencoded")));
        }
        List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String h : cookieHeaders) {
                for (String c : h.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) {
                        cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                    }
                }
            }
        }
        accountId = server.sessions.get(cookies.get(StubServer.SESSION_COOKIE));
    }

    /** A parameter from the query, else the form body, else the JSON body's top level. */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        if (json != null && json.isJsonObject()) {
            JsonElement e = json.getAsJsonObject().get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return null;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String var(String name) {
        return vars.get(name);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public String cookie(String name) {
        return cookies.get(name);
    }

    public String host() {
        String h = header("Host");
        return h == null ? "localhost" : h;
    }

    /** "http://host/" as the client reached it. */
    public String baseUrl() {
        return "http://" + host() + "/";
    }

    /** The full URL of this request as the client sent it. */
    public String url() {
        String q = ex.getRequestURI().getRawQuery();
        return "http://" + host() + ex.getRequestURI().getRawPath() + (q == null ? "" : "?" + q);
    }

    /** The signed-in account's record, or null. */
    public JsonObject account() {
        return StubServer.find("accounts", "accountId", accountId);
    }

    /** The hospital id named by the "hid" cookie (hospitalId_officeId), or null. */
    public String hidHospitalId() {
        String hid = cookie("hid");
        return hid == null ? null : hid.split("_")[0];
    }

    public String hidOfficeId() {
        String hid = cookie("hid");
        return hid == null || !hid.contains("_") ? null : hid.substring(hid.indexOf('_') + 1);
    }

    /** The account's hospital chosen by the hid cookie (no cookie: its first), or null if not its own. */
    public JsonObject hospital() {
        JsonObject a = account();
        if (a == null || !a.has("hospitals") || a.getAsJsonArray("hospitals").size() == 0) {
            return null;
        }
        String id = hidHospitalId();
        for (JsonElement h : a.getAsJsonArray("hospitals")) {
            if (id == null || h.getAsJsonObject().get("hospitalId").getAsString().equals(id)) {
                return h.getAsJsonObject();
            }
        }
        return null;
    }

    /** The hospital of the hid cookie is one the account may use. */
    public boolean hospitalAllowed() {
        JsonObject h = hospital();
        return h != null && h.get("allowed").getAsBoolean();
    }

    /** name=value pairs split by & and the first =, each value URL-decoded leniently. */
    static Map<String, String> parse(String text, boolean plusIsSpace) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq), plusIsSpace), decode(pair.substring(eq + 1), plusIsSpace));
            } else if (!pair.isEmpty()) {
                map.put(decode(pair, plusIsSpace), "");
            }
        }
        return map;
    }

    /** Decodes %XX escapes that are valid (others stay as written), and + when asked. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else if (b[i] == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
