/*
 * Base type for BLE failures, passed around as a Serializable value rather than thrown, since it
 * doesn't extend Throwable. Each subclass fixes the code to one of the three constants below. The
 * setters return this, so the code and description can be changed in one chained call.
 */
package ble.exception;

import java.io.Serializable;

/**
 * BLE异常信息：
 * 1 超时
 * 2 GATT错误，状态码定义于{@link android.bluetooth.BluetoothGatt}
 * 3 其他错误
 */

public abstract class BleException implements Serializable {

    private static final long serialVersionUID = 8004414918500865564L;

    public final static int TIMEOUT_CODE = 100;
    public final static int GATT_CODE = 101;
    public final static int OTHER_CODE = 102;

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public BleException setCode(int code) {
        this.code = code;
        return this;
    }

    public BleException setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public String toString() {
        // Subclasses append this text after their own fields.
        return "BleException { " +
                "code=" + code +
                ", description='" + description + "'" +
                '}';
    }
}
