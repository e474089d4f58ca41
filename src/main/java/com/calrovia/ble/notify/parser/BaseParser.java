/*
 * Base for notification parsers: subclasses must handle onNotify with the service UUID, raw bytes
 * and device address, and may override encodeData, which returns null here.
 */
package com.calrovia.ble.notify.parser;

import java.util.UUID;

import com.calrovia.ble.log.BaseLogger;

public abstract class BaseParser extends BaseLogger {
    public abstract void onNotify(UUID serviceUUID, byte[] bytes, String address);

    public byte[] encodeData(String address, byte[] data, String readKey) {
        return null;
    }
}
