package com.calrovia.ble.gatt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.callback.log.level.LogLevel;

import java.util.Map;
import com.calrovia.ble.bean.MeasurementRecord;

/**
 * Decodes queued messages: arg1 1 carries a MeasurementRecord for the callback, arg1 2 carries a GATT
 * status map. The enabled flag and callback are checked again because they may change after
 * queuing.
 */
class MessageDispatchHandler extends Handler {
    final GattEventHandler owner;

    public MessageDispatchHandler(GattEventHandler gattExceptionHandler, Looper looper) {
        super(looper);
        this.owner = gattExceptionHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null || msg.obj == null)
            return;
        if (!owner.enabled2)
            return;
        if (owner.callback == null)
            return;
        try {
            // 1: device record
            if (1 == msg.arg1 && msg.obj instanceof MeasurementRecord) {

                MeasurementRecord record = (MeasurementRecord) msg.obj;
                owner.callback.onRecord(record);
            }
            // 2: gatt status change
            if (2 == msg.arg1) {
                Map map = (Map) msg.obj;
                this.owner.handleGattStatus(map);
            }
        } catch (Exception e) {
            // Any failure in a message is logged with its type and payload, and the next message
            // is still processed.
            String debug = "failed to handle error record,typ =" + msg.arg1 + "; obj=" + msg.obj;
            this.owner.dispatchLog(this.owner.createDebugLog(null, debug, LogLevel.Program_Exception, null, true));
            e.printStackTrace();
        }
    }
}
