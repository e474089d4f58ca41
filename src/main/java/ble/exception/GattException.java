/*
 * Carries a GATT status under code GATT_CODE, without a connection handle; setStatus returns this
 * so it can be chained.
 */
package ble.exception;

public class GattException extends BleException {

    private int status;

    public GattException(int status) {
        super(GATT_CODE, "Gatt Exception Occurred! ");
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public GattException setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        // The base text follows the status, so the code and description appear too.
        return "GattException{" +
                "gattStatus=" + status +
                "} " + super.toString();
    }
}
