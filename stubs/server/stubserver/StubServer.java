// Stand-in for the app's remote service: one HTTP server on port 80 for both hosts, the sign-in
// side (CAS, http://127.0.0.1/) and the API side (http://localhost/), answering from seed data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** Seed files (classpath resources, else files in stubs/server); their top-level keys are merged. */
    static final String[] SEEDS = {"seed.json", "seed-plans.json", "seed-cases.json", "seed-orders.json", "seed-progress.json", "seed-train.json", "seed-eot.json", "seed-clinical.json"};

    /** Route groups, one per area. */
    static Api[] apis() {
        return new Api[]{new CasApi(), new FilesApi(), new DoctorApi(), new HospitalApi(), new PlansApi(), new CaseListApi(), new OrderApi(), new ProgressApi(), new TrainApi(), new EotApi(), new ClinicalApi()};
    }

    public interface Api {
        void register(StubServer s);
    }

    public interface Handler {
        Res handle(Req r) throws Exception;
    }

    static final String CAS_URL = "http://127.0.0.1/";
    static final String SESSION_COOKIE = "JSESSIONID";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static StubServer current;

    final JsonObject data;
    final Map<String, String> tgts = new HashMap<>();          // TGT -> accountId
    final Map<String, String[]> sts = new HashMap<>();         // ST -> {accountId, service}
    final Map<String, String> sessions = new HashMap<>();      // session id -> accountId
    final Map<String, String> captchas = new HashMap<>();      // captcha id -> answer
    final Map<String, Integer> failures = new HashMap<>();     // username -> failures in a row
    final Random random = new Random();
    private final List<Route> routes = new ArrayList<>();
    private static final List<ServerSocket> FRONTS = new ArrayList<>();
    private static final ExecutorService RELAYS = Executors.newCachedThreadPool(StubServer::daemon);
    private HttpServer server;
    private ExecutorService executor;

    private StubServer() throws IOException {
        data = loadSeeds();
        for (Api api : apis()) {
            api.register(this);
        }
    }

    /** Starts a server with fresh seed data, stopping one that runs. */
    public static synchronized StubServer start() {
        if (current != null) {
            current.stop();
        }
        try {
            StubServer s = new StubServer();
            s.executor = Executors.newCachedThreadPool(StubServer::daemon);
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
            s.server.createContext("/", s::dispatch);
            s.server.setExecutor(s.executor);
            s.server.start();
            current = s;
            bindFronts();
            return s;
        } catch (IOException e) {
            throw new RuntimeException("stub server: " + e, e);
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    }

    // Port 80 is bound once and stays bound; each start only puts a fresh server behind it.
    private static void bindFronts() throws IOException {
        if (!FRONTS.isEmpty()) {
            return;
        }
        for (String host : new String[]{"127.0.0.1", "::1"}) {
            try {
                ServerSocket front = new ServerSocket();
                front.setReuseAddress(true);
                front.bind(new InetSocketAddress(InetAddress.getByName(host), 80), 50);
                FRONTS.add(front);
                RELAYS.execute(() -> accept(front));
            } catch (IOException e) {
                if (host.equals("127.0.0.1")) {
                    throw e;
                }
            }
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    // The JDK's HttpServer refuses request paths that start with "//" (the app sends "//eot/…"), so
    // port 80 is a relay that collapses the leading slashes; each response closes its connection.
    private static void accept(ServerSocket front) {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                RELAYS.execute(() -> relay(client));
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    private static void relay(Socket client) {
        StubServer s = current;
        if (s == null) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
            return;
        }
        try (Socket c = client; Socket back = new Socket(InetAddress.getByName("127.0.0.1"), s.server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                line.write(b);
                if (b == '\n') {
                    break;
                }
            }
            String first = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).replaceFirst(" /+", " /");
            back.getOutputStream().write(first.getBytes(StandardCharsets.ISO_8859_1));
            RELAYS.execute(() -> {
                try {
                    copy(in, back.getOutputStream());
                } catch (IOException ignored) {
                }
            });
            copy(back.getInputStream(), c.getOutputStream());
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) >= 0; ) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on http://127.0.0.1/ and http://localhost/");
        Thread.currentThread().join();
    }

    /** The running server's data (the merged seed as changed by requests). */
    public static JsonObject data() {
        return current.data;
    }

    /** The answer of a captcha handed out by the running server. */
    public static String captchaAnswer(String captchaId) {
        synchronized (current) {
            return current.captchas.get(captchaId);
        }
    }

    // ---- routes

    /** A route that needs sign-in (ticket or session); pattern like "a/{id}/b" or "files/**". */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, true));
    }

    /** A route served without sign-in. */
    public void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, false));
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final boolean signIn;

        Route(String method, String pattern, Handler handler, boolean signIn) {
            this.method = method;
            this.parts = pattern.isEmpty() ? new String[0] : pattern.split("/");
            this.handler = handler;
            this.signIn = signIn;
        }

        /** Path variables when the path matches, else null. */
        Map<String, String> match(String method, String path) {
            if (!this.method.equals("*") && !this.method.equals(method)) {
                return null;
            }
            String[] segs = path.isEmpty() ? new String[0] : path.split("/");
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("**")) {
                    vars.put("**", String.join("/", java.util.Arrays.copyOfRange(segs, Math.min(i, segs.length), segs.length)));
                    return vars;
                }
                if (i >= segs.length) {
                    return null;
                }
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                } else if (!parts[i].equals(segs[i])) {
                    return null;
                }
            }
            return segs.length == parts.length ? vars : null;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(this, ex);
            synchronized (this) {
                res = answer(r);
            }
        } catch (Throwable e) {
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            e.printStackTrace();
            res = text(500, w.toString());
        }
        for (Map.Entry<String, List<String>> h : res.headers.entrySet()) {
            ex.getResponseHeaders().put(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Connection", "close");
        if (res.type != null) {
            ex.getResponseHeaders().set("Content-Type", res.type);
        }
        boolean empty = res.body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    private Res answer(Req r) throws Exception {
        for (Route route : routes) {
            Map<String, String> vars = route.match(r.method, r.path);
            if (vars == null) {
                continue;
            }
            r.vars = vars;
            String session = null;
            if (route.signIn && r.accountId == null) {
                // a service ticket (once only) opens a session; without one, off to the sign-in side
                String[] st = r.query.containsKey("ticket") ? sts.remove(r.query.get("ticket")) : null;
                // The service stored with the ticket (st[1]) is never compared with this request's
                // URL. In CAS, by contrast, validating a service ticket fails when the service
                // does not match the one the ticket was issued for. Here the API side takes the
                // ticket for any route.
                if (st == null) {
                    return redirect(CAS_URL + "login?service=" + URLEncoder.encode(r.url(), "UTF-8"));
                }
                session = newId("");
                sessions.put(session, st[0]);
                r.accountId = st[0];
            }
            Res res = route.handler.handle(r);
            return session == null ? res : res.header("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
        }
        return text(404, "no route for " + r.method + " /" + r.path);
    }

    String newId(String prefix) {
        return prefix + Long.toHexString(System.nanoTime()) + Integer.toHexString(random.nextInt(1 << 30));
    }

    /** Issues a one-time service ticket. */
    String newSt(String accountId, String service) {
        String st = newId("ST-");
        sts.put(st, new String[]{accountId, service});
        return st;
    }

    // ---- data

    private static JsonObject loadSeeds() throws IOException {
        JsonObject all = new JsonObject();
        for (String name : SEEDS) {
            byte[] text = resource(name);
            if (text == null) {
                throw new IOException("no seed file " + name);
            }
            JsonObject seed = JsonParser.parseString(new String(text, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                JsonElement old = all.get(e.getKey());
                if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                    old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                } else if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                    for (Map.Entry<String, JsonElement> m : e.getValue().getAsJsonObject().entrySet()) {
                        old.getAsJsonObject().add(m.getKey(), m.getValue());
                    }
                } else {
                    all.add(e.getKey(), e.getValue());
                }
            }
        }
        return all;
    }

    /** A file of stubs/server, from the classpath or else the source tree; null when missing. */
    static byte[] resource(String name) throws IOException {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            File f = new File("stubs/server/" + name);
            if (!f.isFile()) {
                return null;
            }
            in = new FileInputStream(f);
        }
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A top-level array of the data, created when missing. */
    public static JsonArray list(String key) {
        JsonObject d = data();
        if (!d.has(key)) {
            d.add(key, new JsonArray());
        }
        return d.getAsJsonArray(key);
    }

    /** The first object in list(key) whose field equals value (compared as text), or null. */
    public static JsonObject find(String key, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(key)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- answers

    /** {"status":0,"msg":"", name1: value1, ...}; values are JsonElements or anything Gson writes. */
    public static Res ok(Object... nameValues) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "");
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            o.add((String) nameValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return json(o);
    }

    /** A refused action: {"status":1,"msg":msg}. */
    public static Res fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", msg);
        return json(o);
    }

    public static Res json(JsonElement e) {
        return new Res(200, "application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    public static Res text(int status, String text) {
        return new Res(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Res status(int status) {
        return text(status, status + "");
    }

    public static Res redirect(String url) {
        return new Res(302, null, new byte[0]).header("Location", url);
    }

    public static class Res {
        public final int status;
        public final String type;
        public final byte[] body;
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        public Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Res header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }
}
