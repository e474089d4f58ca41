/*
 * Each public method creates an OkHttpUtils GET or form POST builder, sets its URL and adds
 * doctorId and orgId headers from the application singleton. The returned builder still needs its
 * params and its execute call.
 */
package com.obletia.doctor.utils;

import com.obletia.doctor.base.KYunHealthApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * Request builders that carry the logged-in doctor and organisation as headers.
 */
public class ApiHeaders {
    /**
     * The self-typed bound lets one helper serve both builder types and return the concrete type,
     * so chained calls keep GetBuilder or PostFormBuilder methods.
     */
    private static <T extends com.zhy.http.okhttp.builder.OkHttpRequestBuilder<T>> T withHeaders(T builder, String url) {
        builder.url(url);
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        // Without the application, or with an empty id, that header is left out and the request
        // still goes out.
        if (app != null) {
            if (!StringUtils.isEmpty(app.getId())) {
                builder.addHeader("doctorId", app.getId());
            }
            if (!StringUtils.isEmpty(app.getOrgId())) {
                builder.addHeader("orgId", app.getOrgId());
            }
        }
        return builder;
    }

    public static GetBuilder getWithHeaders(String url) {
        return withHeaders(OkHttpUtils.get(), url);
    }

    public static PostFormBuilder postWithHeaders(String url) {
        return withHeaders(OkHttpUtils.post(), url);
    }

    /**
     * Builds the same request as postWithHeaders.
     */
    public static PostFormBuilder post(String url) {
        return withHeaders(OkHttpUtils.post(), url);
    }
}
