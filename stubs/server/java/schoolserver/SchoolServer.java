// Replacement for the school's servers (not the real one): a small HTTP server that the tests and the
// README's start command run in-process. The app reaches it through the JVM proxy settings (useAsProxy),
// so its hosts stay school.example, sz.teachertools.example, estore.teachertools.example, speech.example.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Answers {@code .../webcall.action?msg=<Base64 of the app's HttpMessage JSON>} on every host:
 * the action named in msg is looked up in {@link #actions} and its reply is written as JSON with ' for ".
 * Other paths are looked up in {@link #pages}, then their folder (a key ending in /) there. Each group of actions registers itself (see LoginActions).
 */
public class SchoolServer {

    /** One decoded webcall. */
    public static final class Call {
        public final String host;
        public final String action;
        /** salt1 of the envelope: the school domain the app sends. */
        public final String domain;
        public final List<String> paras;

        Call(String host, String action, String domain, List<String> paras) {
            this.host = host;
            this.action = action;
            this.domain = domain;
            this.paras = paras;
        }

        /** The i-th para; a missing one is bad input. */
        public String para(int i) {
            if (i >= paras.size()) {
                throw new BadInput("missing para " + i + " of " + action);
            }
            return paras.get(i);
        }
    }

    /** Bad input from the app: answered with the error shape. */
    public static class BadInput extends RuntimeException {
        public BadInput(String message) {
            super(message);
        }
    }

    /** A webcall action: its reply object (written with Gson). */
    public interface Action {
        Object run(Call call);
    }

    /** A plain page or file on a path. */
    public interface Page {
        void serve(HttpExchange exchange, Map<String, String> query) throws IOException;
    }

    final Map<String, Action> actions = new HashMap<String, Action>();
    final Map<String, Page> pages = new HashMap<String, Page>();
    final SchoolData data;
    /** The actions called, in order (what a test checks was sent). */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<String>());
    private final LoginActions loginActions;
    private final Gson gson = new Gson();
    private HttpServer server;
    private ExecutorService executor;

    private SchoolServer(SchoolData data) {
        this.data = data;
        loginActions = new LoginActions(data);
        loginActions.register(this);
        new ClassesActions(data).register(this);
        new ClassNewsActions(data).register(this);
        new DirectorActions(data).register(this);
        new HomeworkActions(data).register(this);
        new AssignActions(data).register(this);
        new UpdateUploadActions(data).register(this);
        new ReadAlongActions(data).register(this);
        new TestActions(data).register(this);
    }

    /** Loads the data afresh and listens on 127.0.0.1 at a free port. */
    public static SchoolServer start() throws IOException {
        SchoolServer s = new SchoolServer(SchoolData.load());
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s.new Handler());
        s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "school-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Points the JVM's HTTP proxy at this server, for every host. */
    public SchoolServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
        return this;
    }

    /** The code of the newest captcha (what a user reads off the picture). */
    public String lastCaptchaCode() {
        return loginActions.lastCaptchaCode();
    }

    public SchoolData data() {
        return data;
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                URI uri = ex.getRequestURI();
                String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
                String path = uri.getRawPath() == null ? "/" : uri.getRawPath().replaceAll("/+", "/");
                Map<String, String> query = parseForm(uri.getRawQuery());
                if ("POST".equalsIgnoreCase(ex.getRequestMethod())
                        && !String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                    query.putAll(parseForm(new String(readAll(ex.getRequestBody()), "UTF-8")));
                }
                if (path.endsWith("/webcall.action")) {
                    sendJson(ex, webcall(host, query.get("msg")));
                } else if (pages.containsKey(path)) {
                    pages.get(path).serve(ex, query);
                } else if (pages.containsKey(path.substring(0, path.lastIndexOf('/') + 1))) {
                    pages.get(path.substring(0, path.lastIndexOf('/') + 1)).serve(ex, query);
                } else {
                    send(ex, 404, "text/plain; charset=UTF-8", ("no page " + path).getBytes("UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
            } finally {
                ex.close();
            }
        }
    }

    /** Decodes msg, runs its action and gives the reply object, or the error shape. */
    Object webcall(String host, String msg) {
        Call call;
        try {
            call = decode(host, msg);
        } catch (Exception e) {
            return error("bad msg: " + e.getMessage());
        }
        calls.add(call.action);
        Action action = actions.get(call.action);
        if (action == null) {
            return error("unknown action: " + call.action);
        }
        try {
            synchronized (data) {
                return action.run(call);
            }
        } catch (BadInput e) {
            return error(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(call.action + ": " + e);
        }
    }

    /** msg may come URL-encoded or raw (then a '+' arrives as a space). */
    static Call decode(String host, String msg) throws IOException {
        if (msg == null) {
            throw new BadInput("no msg");
        }
        String b64 = msg.replace(' ', '+').replace("\r", "").replace("\n", "");
        String text = new String(Base64.getDecoder().decode(b64), "UTF-8");
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(true);
        JsonObject o = JsonParser.parseReader(reader).getAsJsonObject();
        List<String> paras = new ArrayList<String>();
        if (o.has("paras") && o.get("paras").isJsonArray()) {
            JsonArray a = o.getAsJsonArray("paras");
            for (JsonElement e : a) {
                paras.add(e.isJsonNull() ? "" : e.getAsString());
            }
        }
        if (!o.has("action")) {
            throw new BadInput("no action");
        }
        String domain = o.has("salt1") && !o.get("salt1").isJsonNull() ? o.get("salt1").getAsString() : "";
        return new Call(host, o.get("action").getAsString(), domain, paras);
    }

    /** The shape the app's Result reads as a failure with a message. */
    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 1);
        o.addProperty("errorMsg", message);
        return o;
    }

    /** The shape most replies have: the list under "info". */
    static JsonObject info(JsonArray info) {
        JsonObject o = new JsonObject();
        o.add("info", info);
        return o;
    }

    /** A whole number sent by the app; anything else is bad input. */
    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new BadInput("not a number: " + s);
        }
    }

    /** Replies are JSON written with ' for " (the app parses them leniently); ' inside text is escaped by Gson. */
    private void sendJson(HttpExchange ex, Object reply) throws IOException {
        String json = gson.toJson(reply).replace('"', '\'');
        send(ex, 200, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
