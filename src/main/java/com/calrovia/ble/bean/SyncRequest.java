package com.calrovia.ble.bean;

/**
 * A request to sync a device's data from a given time.
 */
public class SyncRequest {

    /**
     * Sync from this time on; left unset it is 0.
     */
    private long startUtc;
    /** The watch face a band shows (PUSH_CLOCK_DIA_STYLE). */
    private constant.ClockDialStyleType style;

    public constant.ClockDialStyleType getStyle() {
        return style;
    }

    public void setStyle(constant.ClockDialStyleType style) {
        this.style = style;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }
}
