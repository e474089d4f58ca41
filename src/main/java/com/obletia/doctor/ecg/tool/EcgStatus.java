package com.obletia.doctor.ecg.tool;

/**
 * Link state of the ECG recorder, kept by ReceiveService: 0 not connected, 1 connected.
 */
public class EcgStatus {
    /**
     * Set to 1 after notifications are set up; 0 after any disconnect.
     */
    public static int connectStatus = 0;
}
