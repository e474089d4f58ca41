/*
 * Binds grouped list rows for the linkage view: header, item and footer rows each get their text
 * views filled, then the matching optional listener is told. initItemView must run before
 * bindHeader, because the header text is read from resources through the stored context. Routing
 * does not follow the names: bindHeader notifies the group listener and bindFooter the header
 * listener.
 */
package app.linkage;

import android.content.Context;
import android.widget.TextView;

import app.holder.CompactViewHolder;
import app.holder.LightViewHolder;
import app.holder.StandardViewHolder;

import com.kunminx.linkage.bean.BaseGroupedItem;
import com.kunminx.linkage.bean.DefaultGroupedItem;
import com.kunminx.linkage.c_2;

import linkage.LinkageProvider;

public class GroupedItemBinder
        implements LinkageProvider<DefaultGroupedItem.ItemInfo> {

    private static final int ITEM_TYPE = 3;

    /**
     * Set by initItemView; stays null until then.
     */
    private Context context;

    private OnItemBoundListener itemListener;
    private OnHeaderBoundListener headerListener;
    private OnGroupBoundListener groupListener;

    @Override
    public int getSpanCount() {
        return c_2.k_2.F;
    }

    @Override
    public int getHeaderSpanSize() {
        return c_2.k_2.G;
    }

    @Override
    public int getItemSpanSize() {
        return c_2.k_2.H;
    }

    @Override
    public int getHeaderLayoutId() {
        return c_2.h_2.y2;
    }

    @Override
    public int getItemLayoutId() {
        return ITEM_TYPE;
    }

    @Override
    public int getFooterLayoutId() {
        return c_2.k_2.E;
    }

    @Override
    public void initItemView(Context context) {
        this.context = context;
    }

    /**
     * Replaces all three listeners together; any may be null, in which case that callback is
     * skipped.
     */
    public void setListeners(OnItemBoundListener itemListener,
                             OnHeaderBoundListener headerListener,
                             OnGroupBoundListener groupListener) {
        this.itemListener = itemListener;
        this.headerListener = headerListener;
        this.groupListener = groupListener;
    }

    @Override
    public void bindHeader(LightViewHolder headerHolder,
                           BaseGroupedItem<DefaultGroupedItem.ItemInfo> data) {
        // The header text is a fixed string resource, so every header shows the same text; data
        // only reaches the group listener.
        TextView tv = (TextView) headerHolder.findView(c_2.h_2.v3);
        tv.setText(context.getString(c_2.l_2.E));

        if (groupListener != null) {
            groupListener.onGroupBound(headerHolder, data);
        }
    }

    @Override
    public void bindItem(StandardViewHolder itemHolder,
                         BaseGroupedItem<DefaultGroupedItem.ItemInfo> data) {
        // Title and content come from data.info, which must be non-null here.
        TextView titleTextView = (TextView) itemHolder.findView(c_2.h_2.w1);
        TextView tvText = (TextView) itemHolder.findView(c_2.h_2.u1);
        titleTextView.setText(data.info.getTitle());
        tvText.setText(data.info.getContent());
        if (itemListener != null) {
            itemListener.onItemBound(itemHolder, data);
        }
    }

    @Override
    public void bindFooter(CompactViewHolder headerHolder,
                           BaseGroupedItem<DefaultGroupedItem.ItemInfo> data) {
        // The footer shows data.header, and the callback that follows goes to the header listener,
        // as there is no separate footer one.
        TextView tv = (TextView) headerHolder.findView(c_2.h_2.y2);
        tv.setText(data.header);

        if (headerListener != null) {
            headerListener.onHeaderBound(headerHolder, data);
        }
    }

    /**
     * Called after an item row's title and content are set.
     */
    public interface OnItemBoundListener {
        void onItemBound(StandardViewHolder itemHolder,
                         BaseGroupedItem<DefaultGroupedItem.ItemInfo> data);
    }

    /**
     * Called from bindFooter after the footer text is set, with the footer's holder.
     */
    public interface OnHeaderBoundListener {
        void onHeaderBound(CompactViewHolder headerHolder,
                           BaseGroupedItem<DefaultGroupedItem.ItemInfo> data);
    }

    /**
     * Called from bindHeader once the header text is set.
     */
    public interface OnGroupBoundListener {
        void onGroupBound(LightViewHolder headerHolder,
                          BaseGroupedItem<DefaultGroupedItem.ItemInfo> data);
    }
}
