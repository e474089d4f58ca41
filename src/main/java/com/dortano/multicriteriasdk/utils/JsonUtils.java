package com.dortano.multicriteriasdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * JSON through gson: the handlers serialise their results with toJsonNoHtmlEscape, so texts like "<" and
 * ">" (out-of-range readings) stay as they are.
 */
public final class JsonUtils {
    /**
     * Gson instances are thread-safe, so one shared instance serves every caller.
     */
    private static final Gson GSON = new Gson();
    private static final Gson GSON_NO_ESCAPE = new GsonBuilder().disableHtmlEscaping().create();

    private JsonUtils() {
    }

    public static String toJson(Object o) { return GSON.toJson(o); }

    public static String toJsonNoHtmlEscape(Object o) { return GSON_NO_ESCAPE.toJson(o); }

    public static <T> T fromJson(String json, Class<T> type) { return GSON.fromJson(json, type); }

    public static <T> T fromJsonElement(JsonElement json, Class<T> type) { return GSON.fromJson(json, type); }
}
