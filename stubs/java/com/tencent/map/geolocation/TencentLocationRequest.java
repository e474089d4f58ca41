// Stand-in for the Tencent location SDK (its classes need native libraries that do not load here).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private boolean allowGPS;
    private long interval = 10000;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    boolean isAllowGPS() {
        return allowGPS;
    }

    long getInterval() {
        return interval;
    }
}
