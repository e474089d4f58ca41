package com.dortano.multicriteriasdk.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/** Classic Bluetooth pairing calls reached by reflection, as the platform hides some of them. */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static boolean setPairingConfirm(Class<?> cls, BluetoothDevice device, boolean confirm) throws Exception {
        // cls must have this public method, or NoSuchMethodException is thrown; device must be an
        // instance of cls.
        Method m = cls.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) m.invoke(device, confirm);
    }

    public static boolean setPin(Class<?> cls, BluetoothDevice device, String pin) throws Exception {
        Method m = cls.getMethod("setPin", byte[].class);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return (Boolean) m.invoke(device, (Object) pin.getBytes());
    }
}
