/*
 * Wraps a caller-supplied description under code OTHER_CODE.
 */
package ble.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(OTHER_CODE, description);
    }

}
