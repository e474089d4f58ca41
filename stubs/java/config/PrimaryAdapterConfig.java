// Stand-in for the unserved linkage-recyclerview library (com.kunminx.linkage): how a screen lays out and binds
// the group column of a LinkageRecyclerView.
package config;

import android.content.Context;
import android.view.View;

import app.holder.ItemViewHolder;

public interface PrimaryAdapterConfig {
    void setContext(Context context);

    int getLayoutId();

    /** The row's title view: the holder's first view. */
    int getGroupTitleViewId();

    /** The row's clickable root: the holder's second view. */
    int getRootViewId();

    void onBindViewHolder(ItemViewHolder holder, boolean isSelected, String title);

    default void onItemClick(ItemViewHolder holder, View view, String title) {
        PrimaryAdapterConfigDefaults.onItemClick(this, holder, view, title);
    }
}
