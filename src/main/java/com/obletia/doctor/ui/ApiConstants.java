package com.obletia.doctor.ui;

import api.ApiEndpoints;

/**
 * The backend addresses, here and under ApiConstants.UrlConstants: those of ApiEndpoints, and the names
 * some screens use for them.
 */
public class ApiConstants extends ApiEndpoints {
    /** The chosen organisation's server, sent to the backend as "serverAddress". */
    public static final String SERVER_ADDRESS = ApiEndpoints.restServerFallbackUrl;

    /**
     * These are aliases of the ApiEndpoints values under the names some screens use. Nothing here
     * holds its own address.
     */
    public static class UrlConstants extends ApiEndpoints {
        public static final String SERVER_ADDRESS = ApiConstants.SERVER_ADDRESS;
        public static final String baseUrl = restServerUrl;
        public static final String captchaUrl = verifyCodeUrl;
        public static final String sendSmsCodeUrl = smsCodeWithVerifyUrl;
    }
}
