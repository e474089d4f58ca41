// Stand-in for FastBle (com.clj.fastble:FastBleLib 2.3.4, not served): only the members the dortano SDK calls.
package com.clj.fastble.exception;

public class TimeoutException extends BleException {
    public TimeoutException() {
        super(ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!");
    }
}
