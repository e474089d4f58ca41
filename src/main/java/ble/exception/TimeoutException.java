/*
 * Reports a timeout with code TIMEOUT_CODE and a fixed description.
 */
package ble.exception;

public class TimeoutException extends BleException {

    public TimeoutException() {
        super(TIMEOUT_CODE, "Timeout Exception Occurred!");
    }
}
