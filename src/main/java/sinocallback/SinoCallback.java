package sinocallback;

import android.bluetooth.BluetoothDevice;

/**
 * What SinoDetectionManager tells the lipid screen: connection status (code and text), messages, and results (the
 * meter found by the scan, or the lipid reading as "CHOL,HDLC,TG,LDLC"). A screen overrides what it shows; an error
 * is shown as a message and a found meter is handed over as a result.
 */
public class SinoCallback {
    public void onStatus(int code, String message) {
    }

    public void onMessage(String message) {
    }

    public void onResult(Object result) {
    }

    /**
     * By default an error goes to onMessage, so a screen that overrides only onMessage still shows
     * errors.
     */
    public void onError(String message) {
        onMessage(message);
    }

    /**
     * By default a found meter is passed on to onResult.
     */
    public void onDeviceFound(BluetoothDevice device) {
        onResult(device);
    }
}
