// Stand-in for the Tencent location SDK (its classes need native libraries that do not load here): a fix.
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final double latitude;
    private final double longitude;
    private String provider = "network";
    private float accuracy;
    private float bearing;

    public TencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public TencentLocation(android.location.Location fix) {
        this(fix.getLatitude(), fix.getLongitude());
        this.provider = fix.getProvider();
        this.accuracy = fix.getAccuracy();
        this.bearing = fix.getBearing();
    }

    /** The platform gives no street address: the coordinates stand for it. */
    public String getAddress() {
        return latitude + "," + longitude;
    }

    public String getProvider() {
        return provider;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
