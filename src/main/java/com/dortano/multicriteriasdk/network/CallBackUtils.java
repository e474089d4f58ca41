/*
 * Offers static generic helpers that pair a BaseCallBack with a first-party result, a third-party
 * result, or an error code and message.
 */
package com.dortano.multicriteriasdk.network;

import com.dortano.multicriteriasdk.auth.BaseHttpResult;
import com.dortano.multicriteriasdk.auth.BaseThirdHttpResult;

public final class CallBackUtils {

    public static <T> void notifySuccess(BaseCallBack<T> baseCallBack, BaseHttpResult<T> httpResult) {
    }
    public static <T> void notifyThirdSuccess(BaseCallBack<T> baseCallBack, BaseThirdHttpResult<T> httpResult) {

    }

    public static <T> void notifyError(BaseCallBack<T> baseCallBack, int errorCode, String errorMsg) {
    }
}
