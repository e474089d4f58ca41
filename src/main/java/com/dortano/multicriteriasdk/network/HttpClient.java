package com.dortano.multicriteriasdk.network;

import android.os.Handler;
import android.os.Looper;

import com.dortano.multicriteriasdk.auth.BaseThirdHttpResult;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HTTP client (okhttp3): a GET, or a POST of a JSON text; the answer is read as the type the subclass
 * names (e.g. {@code new HttpClient<BaseHttpResult<String>>() {...}}) and handed to onSuccess on the main thread.
 * A failed call, an HTTP error, an unreadable answer or an answer whose code is not 10000 (the SDK cloud's
 * success code) goes to onError with that code (-1 when there is none) and message.
 * Requests honour the app's backend setting (system property backend.url, OkHttpUtils.backendUrl) through the
 * okhttputils client's interceptor; the URLs in the code stay as written.
 */
public abstract class HttpClient<T> {
    public static final int SUCCESS = 10000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by every request, so all of them go through the backend redirect
     * interceptor and one connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new OkHttpUtils.BackendRedirect()).build();
    private static final Gson GSON = new Gson();

    public abstract void onSuccess(T response);

    public abstract void onError(int errorCode, String errorMsg);

    public void requestDataByGet(String url) {
        send(new Request.Builder().url(url).get().build());
    }

    public void requestDataByPost(String url, String json) {
        // The body is sent as UTF-8 JSON exactly as given; json is not checked.
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    private void send(Request request) {
        // OkHttp calls back on its own thread. Every outcome is posted here, so onSuccess and
        // onError always run on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null; String.valueOf then passes the text "null".
                main.post(() -> onError(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the body on every path, the error ones included.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // The HTTP status and reason phrase become the error code and message.
                        main.post(() -> onError(response.code(), response.message()));
                        return;
                    }
                    // Gson gives null for an empty body, which is handled next. A malformed body
                    // throws JsonSyntaxException, a RuntimeException that is caught below.
                    final T result = GSON.fromJson(body.string(), resultType());
                    if (result == null) {
                        main.post(() -> onError(-1, "empty answer"));
                    } else if (result instanceof BaseThirdHttpResult && ((BaseThirdHttpResult<?>) result).getCode() != SUCCESS) {
                        BaseThirdHttpResult<?> r = (BaseThirdHttpResult<?>) result;
                        main.post(() -> onError(r.getCode(), r.getMsg()));
                    } else {
                        main.post(() -> onSuccess(result));
                    }
                } catch (IOException | RuntimeException e) {
                    // This also catches the ClassCastException from resultType, so a wrongly
                    // declared subclass ends in onError(-1, ...).
                    main.post(() -> onError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /** The answer type: the type argument the anonymous subclass gives HttpClient. */
    private Type resultType() {
        // Needs a direct subclass that names a concrete type, e.g. new
        // HttpClient<BaseHttpResult<String>>() {}. A raw subclass, or one derived from another
        // subclass, has a superclass that is not a ParameterizedType, and the cast throws.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
