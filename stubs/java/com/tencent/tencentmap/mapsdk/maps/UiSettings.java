// Stand-in for the Tencent map SDK (served, but its map needs native libraries that do not load here): no drawing;
// the map's control switches.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    private boolean scaleViewEnabled;
    private boolean compassEnabled;

    public void setScaleViewEnabled(boolean enabled) {
        this.scaleViewEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }
}
