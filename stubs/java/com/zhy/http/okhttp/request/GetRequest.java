// Stand-in for okhttputils 2.6.2 (com.zhy.http.okhttp.request.GetRequest).
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest {
    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(appendParams(url, params), tag, params, headers, id);
    }

    /**
     * Unlike okhttputils, which appends the params with Android's Uri builder, this stub returns a
     * URL that HttpUrl cannot parse without its params.
     */
    private static String appendParams(String url, Map<String, String> params) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null || params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.get().build();
    }
}
