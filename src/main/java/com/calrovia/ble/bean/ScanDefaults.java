/*
 * Holds default timings in milliseconds: 10000 ms of scanning, 10000 ms of pause and a 3000 ms
 * connection timeout.
 */
package com.calrovia.ble.bean;

public abstract class ScanDefaults {
    /**
     * 默认连续扫描 10秒
     */
    public final static long SCAN_TIME_MILLIS = 10 * 1000;

    /**
     * 默认停止扫描 10秒
     */
    public final static long PAUSE_TIME_MILLIS = 10 * 1000;

    /**
     * 默认 3秒
     */
    public final static long CONNECT_TIMEOUT_MILLIS = 3 * 1000;

}
