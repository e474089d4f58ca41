package com.fennolor.base;

/**
 * Flags of the oximeter session (the probe sequence ends once done is set; infoReceived once the oximeter has
 * told its versions) and one waveform sample (value, flag 1 for a pulse beat).
 */
public class OximeterRecordHolder {
    /**
     * Volatile so other threads see a change without locking. Static, so there is one value for
     * all sessions.
     */
    public static volatile boolean done = false;
    public static volatile boolean infoReceived = false;

    public static class OximeterRecord {
        public int value;
        public int flag;
    }
}
