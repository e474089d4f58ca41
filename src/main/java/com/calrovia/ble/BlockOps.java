package com.calrovia.ble;

/**
 * Base of the SDK's request callbacks (RequestCallback, ProtocolCallback and the internal ones): a request to a device
 * ends either with onComplete(address) or with onError(code). Both do nothing by default.
 */
public abstract class BlockOps {

    /**
     * Default no-op: an outcome a subclass does not override is dropped silently.
     */
    public void onComplete(String address) {
    }

    public void onError(int code) {
    }
}
