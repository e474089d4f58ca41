/*
 * Base listener with empty defaults for a DataResult and a MeasurementRecord, registered via
 * BleManager.setResultListener.
 */
package com.calrovia.ble;

import com.calrovia.ble.bean.MeasurementRecord;

import constant.DataResult;

public abstract class ResultListener {
    public void onResult(DataResult result) {
    }

    public void onRecord(MeasurementRecord record) {
    }
}
