package com.obletia.doctor.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the job tests: the phone's Bluetooth, taps, reading the screen, QR pictures, waiting. */
final class Jobs {
    private Jobs() {
    }

    /** A phone with BLE switched on and the Bluetooth and location permissions granted. */
    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The feature flag and the adapter state are separate in Robolectric; both are set.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Scan and connect are runtime permissions on newer platforms, location on older ones, so
        // all four are granted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Makes bindService reach the app's own service (Robolectric creates no service on a bind). */
    static <S extends Service> S bindable(Class<S> type) {
        Application app = RuntimeEnvironment.getApplication();
        S service = Robolectric.setupService(type);
        // Robolectric connects a bind only to a binder registered for that component; onBind is
        // called once here with a bare intent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent()));
        return service;
    }

    /** The screen as DeviceHomeActivity starts it for the seed member 张三. */
    static <A extends Activity> A open(Class<A> screen) {
        return start(screen).get();
    }

    static <A extends Activity> ActivityController<A> start(Class<A> screen) {
        // Every screen opened this way acts on the seed member u5001 / 5001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("userId", "u5001").putExtra("vipId", "5001");
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** A tap, then the main thread runs what it posted (ButterKnife's click debounce among it). */
    static void tap(View v) {
        // performClick fires on a hidden view too; this assertion stops a test from passing
        // through a view the user could not tap.
        assertTrue("tapping a hidden view", v.isShown());
        v.performClick();
        idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    static void idle() {
        // Runs only what is due now; the looper clock does not move, so delayed posts stay queued
        // (run() moves it).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for about ms: the clock moves (delayed posts fire), HTTP answers and worker threads land. */
    static void run(long ms) {
        // Steps of 50 ms advance both the looper clock and real time, so run(100) is two steps; a
        // value that is not a multiple of 50 rounds up, e.g. 120 becomes 150.
        for (long left = ms; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** A picture of a QR code holding the text, as the camera hands it to the scanner. */
    static Bitmap qr(String text) throws Exception {
        // A 300×300 matrix, copied pixel by pixel into a bitmap of the same size.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** Lets HTTP answers and worker threads land on the main thread until done (5 s at most). */
    static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of 10 ms, about 5 s of real time. The looper clock does not move, so
        // timeouts inside the app never fire while waiting.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        // Checked once more after the last round, so a condition met in that round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
