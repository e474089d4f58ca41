/*
 * Holds process-wide flags and status text in static fields; reset clears all three and is called
 * by the controller, by its start and release, and when a sender exits.
 */
package com.fennolor.FingerOximeter;

public class OximeterState {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_ERROR = 2;

    protected volatile static boolean running = false;
    public static boolean connected = false;
    public static String statusText = "";

    public static void reset() {
        statusText = "";
        running = false;
        connected = false;
    }
}
