package com.calrovia.ble.bean;

/**
 * One segment of a sport session: its start and end (UTC seconds) and the state during it (1 active, 0 paused).
 */
public class SportSegment {

    /**
     * UTC seconds; the length is endUtc - startUtc, e.g. 1700 - 1400 = 300 s.
     */
    private long startUtc;
    private long endUtc;
    /**
     * Not checked here, so any other value passes through.
     */
    private int state;

    public long getStartUtc() {
        return startUtc;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    public long getEndUtc() {
        return endUtc;
    }

    public void setEndUtc(long endUtc) {
        this.endUtc = endUtc;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "SportSegment{" + startUtc + "-" + endUtc + ", state=" + state + "}";
    }
}
