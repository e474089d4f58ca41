package linkage;

import android.content.Context;
import android.view.View;

import app.holder.ItemViewHolder;

/**
 * Any span size returned must be between 1 and the grid's span count, because GridLayoutManager
 * rejects an item wider than its span count.
 */
public interface LinkageItemBinder {

    void initView(Context context);

    /**
     * 绑定布局视图
     */
    void bindItemView(ItemViewHolder holder, View view, String title);

    /**
     * 在 recyclerView 中获得所需跨度大小的项目
     *
     * @return You can reference GridLayoutManager to configure this
     */
    int getSpanSize();

    /**
     * 得到 headerView
     */
    int getHeaderLayoutId();

    /**
     * HeaderItem 选择状态切换
     *
     * @param isSelected isSelected
     */
    void setItemSelected(ItemViewHolder item, boolean isSelected, String string);

    int getItemLayoutId();

}
