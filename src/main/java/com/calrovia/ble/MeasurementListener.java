/*
 * Callback receiving raw measurement bytes with an offset, a float value and an int status.
 */
package com.calrovia.ble;

public interface MeasurementListener{

    void onMeasurement(byte[] data, int offset, float value, int status);
}
