/*
 * Wraps an integer data-transfer mode code and maps it to a human-readable Chinese label, which
 * toString includes.
 */
package com.dortano.multicriteriasdk.blebooth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BleDataType {
    public static final int TYPE_CONTINUOUS = 1;
    public static final int TYPE_SINGLE = 2;
    /**
     * Holds the raw code given to the constructor; it is not checked against the two constants.
     */
    private int type;
    private String description;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataTypeMarker {
    }


    public BleDataType(int type) {
        this.type = type;
    }

    /**
     * Recomputes and stores the label on every call; any code other than TYPE_SINGLE, including
     * unknown values such as 0, gets the same label as TYPE_CONTINUOUS.
     */
    public String getDescription() {
        switch (type) {
            case BleDataType.TYPE_CONTINUOUS:
                description = "连续传值";
                break;

            case BleDataType.TYPE_SINGLE:
                description = "单次传值";
                break;

            default:
                description = "连续传值";
                break;
        }
        return description;
    }

    @Override
    public String toString() {
        return "BleDataType{" +
                "type=" + type +
                ", desc='" + getDescription() + '\'' +
                '}';
    }
}
