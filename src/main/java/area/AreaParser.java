/*
 * Loads the bundled area JSON as text and maps it through Gson into AreaProvince objects with
 * their nested cities; a caller reads the asset first, then parses the string.
 */
package area;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled province/city list: readAsset gives an asset's text, parseProvinces/parseAreas turn the JSON
 * array [{"id","code","name","cities":[{"id","code","name"}]}] into provinces.
 */
public final class AreaParser {
    private AreaParser() {
    }

    /**
     * Any IOException, including a missing asset, gives an empty string, which parseProvinces
     * turns into an empty list.
     */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding waits until the whole stream is buffered, so a UTF-8 character split across
            // two 4096-byte reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static List<AreaProvince> parseProvinces(String json) {
        List<AreaProvince> list = null;
        if (json != null && !json.isEmpty()) {
            list = new Gson().fromJson(json, new TypeToken<List<AreaProvince>>() {
            }.getType());
        }
        // Never returns null: Gson gives null for the literal JSON null, and that case becomes an
        // empty list too.
        return list == null ? new ArrayList<AreaProvince>() : list;
    }

    public static List<AreaProvince> parseAreas(String json) {
        return parseProvinces(json);
    }
}
