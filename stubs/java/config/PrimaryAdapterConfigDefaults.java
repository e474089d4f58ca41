// Stand-in for the unserved linkage-recyclerview library (com.kunminx.linkage): what a PrimaryAdapterConfig does
// when a screen keeps the default.
package config;

import android.view.View;

import app.holder.ItemViewHolder;

public final class PrimaryAdapterConfigDefaults {
    private PrimaryAdapterConfigDefaults() {
    }

    /** The list itself selects the group and scrolls the items to it; nothing more by default. */
    public static void onItemClick(PrimaryAdapterConfig config, ItemViewHolder holder, View view, String title) {
    }
}
