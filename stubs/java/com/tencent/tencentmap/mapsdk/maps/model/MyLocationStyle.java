// Stand-in for the Tencent map SDK (served, but its map needs native libraries that do not load here): no drawing;
// how the own location is shown.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MyLocationStyle {
    private int fillColor;
    private int strokeColor;
    private int myLocationType;

    public MyLocationStyle fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
