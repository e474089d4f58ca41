/*
 * Starts a JDK HttpServer on a free loopback port, points the "backend.url" system property at it,
 * and posts the login form through OkHttpUtils to UrlConstants.loginUrl. The server's handler
 * records each request's method, path and body and answers with a fixed JSON success body. The
 * callback records whether it ran on the main looper, followed by the reply. Because that callback
 * is posted to the main looper, it runs only when the test idles the looper, which the test does
 * while polling. tearDown clears the property and stops the server so neither leaks into later
 * tests.
 */
package com.obletia.doctor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obletia.doctor.ui.UrlConstants;
import com.obletia.doctor.utils.EncryptUtils;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The setting "backend.url" sends the app's requests, written against the real backend's URLs, to
 * the given server, keeping path and query; the reply comes back on the main thread. The login
 * request carries the password as EncryptUtils makes it (MD5 hex).
 */
@RunWith(RobolectricTestRunner.class)
public class BackendSettingTest {
    /**
     * Kept in a field so tearDown can stop it even when an assertion fails partway; it stays null
     * if create threw, hence the null check.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so without this every later test would still
        // send its requests to a stopped server.
        System.clearProperty("backend.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void loginRequestGoesToTheConfiguredBackend() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the OS pick any free port; the port actually bound is read back from
        // getAddress once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Entry format is "METHOD path body", for example "POST /rest/login
            // username=...&password=...", which the assertions below check by prefix, substring
            // and suffix.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
            byte[] reply = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort());

        List<String> replies = new ArrayList<>();
        OkHttpUtils.post().url(UrlConstants.loginUrl)
                .addParams("username", "doctor1")
                .addParams("password", EncryptUtils.encrypt("secret"))
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        replies.add("error " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        replies.add((Looper.myLooper() == Looper.getMainLooper()) + " " + response);
                    }
                });
        // At most 500 rounds of 10 ms, about five seconds. Each idle runs whatever the HTTP thread
        // has posted to the main looper, and the loop stops as soon as one reply or error has been
        // recorded.
        for (int i = 0; i < 500 && replies.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // replies is the failure message, so an error the callback received is shown when no
        // request reached the server.
        assertEquals(replies.toString(), 1, seen.size());
        assertTrue(seen.get(0), seen.get(0).startsWith("POST "));
        // The trailing space marks the end of the path in the entry, so a longer path beginning
        // with "/rest/login" would not pass.
        assertTrue(seen.get(0), seen.get(0).contains("/rest/login "));
        assertTrue(seen.get(0), seen.get(0).endsWith("username=doctor1&password=5eb65d433a752f20d1da4eb86c784c8a"));
        assertEquals("[true {\"status\":\"success\"}]", replies.toString());
    }
}
