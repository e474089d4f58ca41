// Stand-in for the Tencent map SDK (served, but its map needs native libraries that do not load here): no drawing;
// a marker image.
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
