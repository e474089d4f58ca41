package com.dortano.multicriteriasdk.blebooth;

/**
 * Thrown by the SDK when a device can't be handled (no handler for its protocol code, a command a handler
 * doesn't support).
 */
public class EasyBleException extends Exception {
    /**
     * Checked, so callers have to catch it, as SnSdk.connectDevices does.
     */
    public EasyBleException(String message) {
        super(message);
    }
}
