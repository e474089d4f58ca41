package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in (see {@link Routes}): the answer envelopes the app's entities parse.
 * <ul>
 * <li>{@code BasicEntity<T>}: {@code {"status":"success","errorMsg":"","data":...}}; a failure has another status
 * and the backend's message in {@code errorMsg} (the app shows it as a toast).</li>
 * <li>{@code MBaseEntity<T>} (the /api/... hosts): {@code {"code":"200","description":"...","detail":...}}.</li>
 * </ul>
 * A route may also return any other object (serialized by Gson), a String (sent as is) or a byte[] (a file, sent as is).
 */
public final class Reply {
    public static final String FAIL = "fail";
    static final Gson GSON = new Gson();

    private Reply() {
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("errorMsg", "");
        if (data != null) o.add("data", json(data));
        return o;
    }

    public static JsonObject ok() {
        return ok(null);
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", FAIL);
        o.addProperty("errorMsg", message);
        return o;
    }

    public static JsonObject mbase(String code, String description, Object detail) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("description", description);
        if (detail != null) o.add("detail", json(detail));
        return o;
    }

    public static JsonElement json(Object data) {
        return data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data);
    }
}
