package backend;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the app's HTTP backend: a small server on loopback (okhttp's MockWebServer with a dispatcher) that keeps its records in a
 * {@link Store} loaded from the seed files and answers through the route files listed in {@link Routes}.
 * The app reaches it through the system property {@code backend.url} (read by the okhttputils replacement,
 * which rewrites every request's scheme/host/port and keeps path and query).
 *
 * <pre>
 *   BackendServer server = BackendServer.start(0);   // ephemeral port; server.url() = http://127.0.0.1:port
 *   server.pointAppHere();                           // System.setProperty("backend.url", server.url())
 *   ... server.store().find("doctors", "username", "doctor1") ...
 *   server.stop();
 * </pre>
 */
public final class BackendServer {
    public static final String SETTING = "backend.url";
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private final MockWebServer http = new MockWebServer();
    private final Store store = new Store();
    private final Router router = new Router();

    private BackendServer() {
        Routes.registerAll(router, store);
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
    }

    /** Starts a fresh server with freshly seeded records on the given port (0: any free port). */
    public static BackendServer start(int port) {
        QUIET.setLevel(Level.WARNING);
        BackendServer s = new BackendServer();
        try {
            s.http.start(InetAddress.getLoopbackAddress(), port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getPort();
    }

    public BackendServer pointAppHere() {
        System.setProperty(SETTING, url());
        return this;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        try {
            http.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse serve(RecordedRequest ex) {
        String target = ex.getPath(); // the raw request target: path and query as the app sent them
        int q = target.indexOf('?');
        String path = Router.normalize(q < 0 ? target : target.substring(0, q));
        Request req = new Request(ex.getMethod(), path);
        if (q >= 0) parseForm(req, target.substring(q + 1));
        byte[] body = ex.getBody().readByteArray();
        String type = String.valueOf(ex.getHeader("Content-Type"));
        if (type.startsWith("multipart/")) parseMultipart(req, body, type);
        else if (type.startsWith("application/json")) req.body = new String(body, StandardCharsets.UTF_8);
        else if (body.length > 0) parseForm(req, new String(body, StandardCharsets.UTF_8));
        int code = 200;
        String answer;
        Router.Handler h = router.find(path);
        try {
            if (h == null) {
                code = 404;
                answer = Reply.fail("no route for " + path).toString();
                System.err.println("[backend] no route: " + req);
            } else {
                Object out = h.handle(req);
                if (out instanceof byte[]) { // a file download: the bytes as they are
                    return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new okio.Buffer().write((byte[]) out));
                }
                answer = out instanceof String ? (String) out : Reply.GSON.toJson(Reply.json(out));
            }
        } catch (Exception e) {
            code = 500;
            answer = Reply.fail(String.valueOf(e)).toString();
            System.err.println("[backend] " + req + " failed: " + e);
        }
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json;charset=UTF-8").setBody(answer);
    }

    private static void parseForm(Request req, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become params, file parts (with a filename) files. */
    private static void parseMultipart(Request req, byte[] body, String type) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1); // byte-preserving
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                req.files.put(name, bytes);
                req.fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                req.add(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the stand-in alone: {@code java ... backend.BackendServer [port]}; prints its URL. */
    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + s.url());
    }
}
