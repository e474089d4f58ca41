/*
 * Supplies BLE operators for a printer device: createOperator returns a LabelPrinterHandler bound
 * to the host BleManager and the device held by the base factory, and create is a static shortcut
 * for the constructor.
 */
package com.dortano.multicriteriasdk.msg.printer;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.entity.SNDevice;

/**
 * 打印机操作工厂
 */
public class PrinterTaskFactory extends BleOperator.BleOperatorFactory {

    public PrinterTaskFactory(@NonNull BleManager host, @NonNull SNDevice device) {
        super(host, device);
    }

    public static PrinterTaskFactory create(@NonNull BleManager host, @NonNull SNDevice device) {
        return new PrinterTaskFactory(host, device);
    }

    @Override
    public BleOperator<DeviceDetectionData> createOperator() {
        // Each call builds a new handler, so its print queue and parser are not shared with
        // earlier operators.
        return new LabelPrinterHandler(host, device);
    }
}
