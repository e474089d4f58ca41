package com.obletia.doctor.utils;

import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * Requests to the app's /api hosts (EcgDeviceActivity's ECG file upload): a form post to the url, carrying
 * the logged-in doctor and organisation like every ApiHeaders request.
 */
public class OkHttpHelper {
    private OkHttpHelper() {
    }

    public static PostFormBuilder post(String url) {
        // Only another name for ApiHeaders.post. Everything the post carries is set there.
        return ApiHeaders.post(url);
    }
}
