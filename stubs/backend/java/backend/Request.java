package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see {@link Routes}): one HTTP call as a route sees it. The path has its
 * doubled slashes collapsed (the app's URLs read {@code host/ + /rest/...}); params merge the query string, the
 * form-encoded body and the text fields of a multipart body; files hold the multipart file parts.
 */
public final class Request {
    public final String method;
    public final String path;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    String body = "";

    Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    /** The first value of a parameter, or "" when absent. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
    }

    public String param(String name, String fallback) {
        String v = param(name);
        return v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public List<String> params(String name) {
        return params.getOrDefault(name, Collections.emptyList());
    }

    public Map<String, List<String>> allParams() {
        return Collections.unmodifiableMap(params);
    }

    /** The bytes of an uploaded file part by its form field name, or null. */
    public byte[] file(String field) {
        return files.get(field);
    }

    public String fileName(String field) {
        return fileNames.get(field);
    }

    public Map<String, byte[]> files() {
        return Collections.unmodifiableMap(files);
    }

    /** The body as text (a JSON body is kept here only; form bodies become params). */
    public String body() {
        return body;
    }

    /** The part of the path after a prefix route's prefix (e.g. the id in /rest/x/get/42). */
    public String tail(String prefix) {
        return path.length() > prefix.length() ? path.substring(prefix.length()) : "";
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params.keySet();
    }
}
