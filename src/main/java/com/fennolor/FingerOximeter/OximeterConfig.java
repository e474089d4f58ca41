package com.fennolor.FingerOximeter;

/** Settings of the oximeter SDK: whether received packets are logged. */
public class OximeterConfig {
    /**
     * One static flag for every session. It is not volatile, so set it before the reader threads
     * start.
     */
    public static boolean logEnabled = false;
}
