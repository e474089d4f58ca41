// Stand-in for the Tencent map SDK (served, but its map needs native libraries that do not load here): no drawing;
// where the map's own location comes from.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
