package com.dortano.multicriteriasdk.utils;

import java.util.Map;
import java.util.TreeMap;

public final class QueryUtils {
    private QueryUtils() {
    }

    /** "a=1&b=2" with the keys sorted, empty values left out (the text a request is signed over). */
    public static String buildSortedQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys case-sensitively (upper case before lower) and leaves params
        // as given; a null key throws.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
