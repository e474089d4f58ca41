package blecallback;

import android.content.Context;
import android.content.Intent;

/**
 * Events of a blood pressure meter link (BpBluetoothController): connection, cuff pressed, power
 * on, live cuff pressure, the result "systolic,diastolic,pulse" and error codes of the meter.
 */
public interface BleCallback {
    void onConnected(Context context, Intent intent);

    void onDisconnected(Context context, Intent intent);

    void onPressed(String data);

    void onPowerOn();

    void onRealValue(String value);

    /**
     * result is one comma-separated string, "systolic,diastolic,pulse", and must be split to read
     * the values.
     */
    void onResult(String result);

    void onError(String errorType);
}
