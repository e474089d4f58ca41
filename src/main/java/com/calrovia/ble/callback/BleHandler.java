/*
 * Base for handlers that hold a Context and a BleEventListener, both set by attach; the protected
 * fields stay null until attach runs.
 */
package com.calrovia.ble.callback;

import android.content.Context;

import com.calrovia.ble.log.BaseLogger;

public class BleHandler extends BaseLogger {
    protected Context context;
    protected BleEventListener callback;

    public void attach(Context context, BleEventListener callback) {
        this.context = context;
        this.callback = callback;
    }
}
