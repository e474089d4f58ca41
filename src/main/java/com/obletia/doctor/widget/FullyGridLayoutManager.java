package com.obletia.doctor.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that takes the full height of its rows, for photo grids inside scrolling forms: it
 * measures every row (auto-measure) and leaves the scrolling to the page around it.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        // Auto-measure lets a WRAP_CONTENT height take the height of all rows.
        setAutoMeasureEnabled(true);
    }

    /**
     * Vertical scrolling is turned off, so the page around the grid handles scrolling.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
