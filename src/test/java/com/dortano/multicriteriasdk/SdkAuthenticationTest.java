package com.dortano.multicriteriasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.dortano.multicriteriasdk.utils.SpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The SDK's licence check stays in force: authenticating as the lipid meter screen does (SnSdk.init, then
 * SnSdk.authenticate) goes to the SDK's cloud through the backend setting; the stand-in refuses, the listener hears
 * the refusal on the main thread, and the SDK stays unauthenticated (no token, readings are not let through); a
 * token stored before is cleared by the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAuthenticationTest {
    private BackendServer server;

    @After
    public void tearDown() {
        // The backend setting is cleared before the server stops, so no later test in this JVM
        // reaches a stopped server.
        System.clearProperty(BackendServer.SETTING);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void authenticationIsRefusedAndTheListenerHearsIt() throws Exception {
        server = BackendServer.start(0).pointAppHere();
        Application app = RuntimeEnvironment.getApplication();
        // an installed app is signed (Robolectric's package has no signature); this one is not one the SDK trusts
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        SnSdk.init(app);
        // The token is stored before authenticating, so the test shows that the refusal clears it,
        // not that it was never set.
        SpHelper.getInstance().saveAuthToken("kept from an earlier run");
        List<String> heard = new ArrayList<>();
        // Each entry records whether the callback ran on the main looper, then the status code.
        SnSdk.authenticate((AuthStatus status) -> heard.add((Looper.myLooper() == Looper.getMainLooper()) + " " + status.getCode()));
        // The loop allows up to 500 rounds of 10 ms, about 5 seconds. The listener is reached only
        // when the paused main looper is idled.
        for (int i = 0; i < 500 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The refusal must arrive exactly once, on the main thread, with this code.
        assertEquals("[true 1080031007]", heard.toString());
        assertFalse(AppConfig.initialized);
        assertEquals("", AuthUtils.getAccessToken());
        assertEquals("", SpHelper.getInstance().getAuthToken());
        assertFalse(AuthUtils.hasValidAuth());
    }
}
