/*
 * Callback for a single live reading: heart rate, spo2, wave sample and sensor status.
 */
package com.fennolor.FingerOximeter;

public interface PulseListener {
    void onPulse(int heartRate, int spo2, int wave, int sensorStatus);
}
