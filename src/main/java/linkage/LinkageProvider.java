package linkage;

import android.content.Context;

import app.holder.CompactViewHolder;
import app.holder.LightViewHolder;
import app.holder.StandardViewHolder;

import com.kunminx.linkage.bean.BaseGroupedItem;

/**
 * Provides three view kinds, each with a layout id and a bind method. Headers bind through
 * LightViewHolder, items through StandardViewHolder and footers through CompactViewHolder. The
 * header and item span sizes should not exceed getSpanCount, since GridLayoutManager rejects an
 * item wider than its span count.
 */
public interface LinkageProvider<T extends BaseGroupedItem.ItemInfo> {

    /**
     * 初始化 view 相关
     */
    void initItemView(Context context);

    /**
     * 获取 header 布局 ID
     *
     * @return The header view layout id
     */
    int getHeaderLayoutId();

    /**
     * 绑定 header 布局
     *
     * @param item The linkage item bean for current layout header
     */
    void bindHeader(LightViewHolder holder, BaseGroupedItem<T> item);

    /**
     * 在 recyclerView 中获得所需跨度大小的 header
     *
     * @return You can reference GridLayoutManager to configure this
     */
    int getHeaderSpanSize();

    /**
     * 获取 item 布局 ID
     *
     * @return The item view layout id
     */
    int getItemLayoutId();

    /**
     * 绑定 item 布局
     *
     * @param item The linkage item bean for current layout item
     */
    void bindItem(StandardViewHolder holder, BaseGroupedItem<T> item);

    /**
     * The item span size in recyclerView
     *
     * @return You can reference GridLayoutManager to configure this
     */
    int getItemSpanSize();

    /**
     * 获取页脚布局 ID
     *
     * @return The footer view layout id
     */
    int getFooterLayoutId();


    /**
     * 绑定页脚布局
     * @param item The linkage item bean for current layout footer
     */
    void bindFooter(CompactViewHolder holder, BaseGroupedItem<T> item);

    /**
     * The Linkage span count
     *
     * @return The span count
     */
    int getSpanCount();

}
