package com.obletia.doctor.ui;

import api.ApiEndpoints;

/**
 * The backend addresses under the name most screens import: every address of ApiEndpoints (the
 * same fields, so setting restServerFallbackUrl here sets it there), plus the names some screens
 * use for the same addresses.
 */
public class UrlConstants extends ApiEndpoints {
    /**
     * This takes restServerUrl's value when the class is initialised. A later assignment to
     * restServerUrl does not change it.
     */
    public static final String REST_SERVER_URL = restServerUrl;
    public static final String VERIFY_CODE_URL = verifyCodeUrl;
    public static final String SMS_CODE_WITH_VERIFY_URL = smsCodeWithVerifyUrl;
}
