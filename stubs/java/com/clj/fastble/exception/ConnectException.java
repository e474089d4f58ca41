// Stand-in for FastBle (com.clj.fastble:FastBleLib 2.3.4, not served): only the members the dortano SDK calls.
package com.clj.fastble.exception;

public class ConnectException extends BleException {
    private final int gattStatus;

    public ConnectException(int gattStatus) {
        super(ERROR_CODE_GATT, "Gatt Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() { return gattStatus; }
}
