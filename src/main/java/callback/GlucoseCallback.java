package callback;

import android.content.Context;
import android.content.Intent;

/**
 * Events of a glucose meter link (DortanoBleManager): connection, the meter's state frames, the result and its error
 * codes. The screens were written against several names for the same events (the patrol screens, the blood-sugar and
 * uric-acid screens); each name hands over to the next, so whichever one a screen overrides is used. DortanoBleManager
 * reports by frame (onResponse01/02/03/0A/0B, onMeasurement, onLipidResult). Which screen event each frame is was read
 * from the order and argument types of the calls, not from a protocol document: 02 is the error code (two decimal
 * digits, as the screens compare them), the measurement is the result (value and kind: "41" glucose, "51" uric acid,
 * "61" cholesterol, "sino" the other meter), the lipid report the raw data; 01, 03, 0B and 0A are taken as test ok,
 * waiting for blood, measuring and switched off.
 */
public interface GlucoseCallback {
    /**
     * Each default only forwards to the next name. Overriding a name stops the chain there, so
     * names further down are no longer called.
     */
    default void onConnected(Context context, Intent intent) {
        onConnectSuccess(context, intent);
    }

    default void onConnectSuccess(Context context, Intent intent) {
    }

    default void onDisconnected(Context context, Intent intent) {
    }

    /**
     * Overriding onTestConnection also catches onResponse01 and onTestOk. Overriding onTestOk
     * hides onTestConnection.
     */
    default void onResponse01(int value) {
        onTestOk(value);
    }

    default void onTestOk(int value) {
        onTestConnection(value);
    }

    default void onTestConnection(int value) {
    }

    default void onResponse03(int value) {
        onPureGuestMode(value);
    }

    default void onPureGuestMode(int value) {
    }

    default void onResponse0B(int value) {
        onMakingResult(value);
    }

    default void onMakingResult(int value) {
    }

    default void onResponse0A(int value) {
        onResetScaleParam(value);
    }

    default void onResetScaleParam(int value) {
    }

    /**
     * errorCode is two decimal digits and is compared as text.
     */
    default void onResponse02(String errorCode) {
        onError(errorCode);
    }

    default void onError(String errorCode) {
        receiverErrorData(errorCode);
    }

    default void receiverErrorData(String errorCode) {
    }

    default void onMeasurement(double value, String kind) {
        onQuitPureGuestMode(value, kind);
    }

    default void onQuitPureGuestMode(double value, String kind) {
    }

    /**
     * Overriding onData catches all four lipid names. Overriding a higher name cuts off the ones
     * below it.
     */
    default void onLipidResult(String data) {
        onRawData(data);
    }

    default void onRawData(String data) {
        onDataReceived(data);
    }

    default void onDataReceived(String data) {
        onData(data);
    }

    default void onData(String data) {
    }

    /**
     * No other default here forwards to this method.
     */
    default void setChipValue(int chipValue) {
    }
}
