// Stand-in for the Tencent map SDK (served, but its map needs native libraries that do not load here): no drawing;
// a point.
package com.tencent.tencentmap.mapsdk.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
