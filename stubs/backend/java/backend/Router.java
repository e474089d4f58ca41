package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in (see {@link Routes}): routes a call by its path only (the app's client rewrites
 * every host, so {@code https://www.doctor-app.example/api/org/server} arrives as {@code /api/org/server}), for
 * any method. An exact path wins; otherwise the longest matching prefix route.
 */
public final class Router {
    /** A route: does the endpoint's work on the store and returns the answer (see {@link Reply}). */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    /** An exact path, e.g. {@code on("/rest/login", req -> ...)}. */
    public Router on(String path, Handler h) {
        if (exact.put(normalize(path), h) != null) throw new IllegalStateException("route registered twice: " + path);
        return this;
    }

    /** Every path that starts with prefix, e.g. {@code prefix("/api/version/doctor/", ...)}; read the rest with req.tail(prefix). */
    public Router prefix(String prefix, Handler h) {
        if (prefixes.put(prefix, h) != null) throw new IllegalStateException("route registered twice: " + prefix);
        return this;
    }

    Handler find(String path) {
        Handler h = exact.get(path);
        if (h != null) return h;
        String best = null;
        for (String p : prefixes.keySet()) if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        return best == null ? null : prefixes.get(best);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }
}
