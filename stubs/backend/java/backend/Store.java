package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in (see {@link Routes}): the records, kept in memory as named collections of JSON
 * objects. Seed files ({@code seed/<area>.json} on the test classpath) hold {@code {"collection": [records...]}};
 * several seed files may add to the same collection. Every record is keyed by its string field {@code id}.
 */
public final class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    /** Adds the records of a seed resource, e.g. {@code seed("seed/start.json")}. */
    public synchronized void seed(String resource) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) throw new IllegalArgumentException("no seed resource " + resource);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                for (JsonElement rec : e.getValue().getAsJsonArray()) insert(e.getKey(), rec.getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<JsonObject> coll(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A snapshot of a collection (the records themselves are live: change them through update()). */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(coll(collection));
    }

    public synchronized List<JsonObject> filter(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : coll(collection)) if (test.test(o)) out.add(o);
        return out;
    }

    /** The first record whose field, read as a string, equals value; or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonObject o : coll(collection)) if (str(o, field).equals(value)) return o;
        return null;
    }

    public JsonObject byId(String collection, String id) {
        return find(collection, "id", id);
    }

    /** Stores a record, giving it the next numeric id when it has none; returns the stored record. */
    public synchronized JsonObject insert(String collection, JsonObject record) {
        JsonObject rec = record.deepCopy();
        List<JsonObject> list = coll(collection);
        if (str(rec, "id").isEmpty()) {
            long max = 0;
            for (JsonObject o : list) {
                try {
                    max = Math.max(max, Long.parseLong(str(o, "id")));
                } catch (NumberFormatException ignored) {
                    // non-numeric ids don't count
                }
            }
            rec.addProperty("id", String.valueOf(max + 1));
        }
        list.add(rec);
        return rec;
    }

    /** Copies the given fields onto the record with this id; returns it, or null when there is none. */
    public synchronized JsonObject update(String collection, String id, JsonObject changes) {
        JsonObject rec = byId(collection, id);
        if (rec != null) for (Map.Entry<String, JsonElement> e : changes.entrySet()) rec.add(e.getKey(), e.getValue().deepCopy());
        return rec;
    }

    public synchronized boolean delete(String collection, String id) {
        return coll(collection).removeIf(o -> str(o, "id").equals(id));
    }

    /** Page {@code page} (1-based) of {@code size} items; empty past the end. */
    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= list.size()) return Collections.emptyList();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** A field as a string: "" when missing or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** True when text is empty or found (case-insensitive) in any of the fields. */
    public static boolean matches(JsonObject o, String text, String... fields) {
        if (text == null || text.trim().isEmpty()) return true;
        String t = text.trim().toLowerCase();
        for (String f : fields) if (str(o, f).toLowerCase().contains(t)) return true;
        return false;
    }

    /** A copy of a record without the named fields (e.g. a password). */
    public static JsonObject without(JsonObject o, String... fields) {
        JsonObject c = o.deepCopy();
        for (String f : fields) c.remove(f);
        return c;
    }

    /** Records as a JSON array (copies). */
    public static JsonArray array(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        for (JsonObject o : records) a.add(o.deepCopy());
        return a;
    }
}
