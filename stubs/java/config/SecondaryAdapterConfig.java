// Stand-in for the unserved linkage-recyclerview library (com.kunminx.linkage): how a screen lays out and binds
// the grouped items (headers, items, footers) of a LinkageRecyclerView.
package config;

import android.content.Context;
import android.widget.TextView;

import app.holder.CompactViewHolder;
import app.holder.LightViewHolder;
import app.holder.StandardViewHolder;

import com.kunminx.linkage.bean.BaseGroupedItem;

public interface SecondaryAdapterConfig<T extends BaseGroupedItem.ItemInfo> {
    default void setContext(Context context) {
    }

    /** The item layout; screens name it getLayoutId or getItemLayoutId. */
    default int getLayoutId() {
        return getItemLayoutId();
    }

    default int getItemLayoutId() {
        return getLayoutId();
    }

    default int getGridLayoutId() {
        return SecondaryAdapterConfigDefaults.getGridLayoutId(this);
    }

    default int getSpanCount() {
        return SecondaryAdapterConfigDefaults.getSpanCount(this);
    }

    int getHeaderLayoutId();

    int getHeaderTextViewId();

    int getFooterLayoutId();

    void onBindViewHolder(StandardViewHolder holder, BaseGroupedItem<T> item);

    default void onBindHeaderViewHolder(CompactViewHolder holder, BaseGroupedItem<T> item) {
        TextView header = holder.findView(getHeaderTextViewId());
        header.setText(item.header);
    }

    void onBindFooterViewHolder(LightViewHolder holder, BaseGroupedItem<T> item);
}
