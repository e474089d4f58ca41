package com.dortano.multicriteriasdk.network;

import com.dortano.multicriteriasdk.auth.BaseThirdHttpResult;

/**
 * Hears the outcome of an SDK request made for a caller (HttpUtils.getStandardBodyData, CallBackUtils): the
 * answer (BaseHttpResult or BaseThirdHttpResult), or an error code and message.
 */
public interface BaseCallBack<T> {
    /**
     * Receives the whole answer wrapper, code and message included, not only its data.
     */
    void onSuccess(BaseThirdHttpResult<T> result);

    void onError(int errorCode, String errorMsg);
}
