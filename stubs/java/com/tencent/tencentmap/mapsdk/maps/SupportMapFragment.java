// Stand-in for the Tencent map SDK (served, but its map needs native libraries that do not load here): no drawing;
// the fragment that holds the map's state for the screen, its view a plain placeholder of the map's colour.
package com.tencent.tencentmap.mapsdk.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final TencentMap map = new TencentMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(0xFFE3EDE0);
        return placeholder;
    }

    public TencentMap getMap() {
        return map;
    }
}
