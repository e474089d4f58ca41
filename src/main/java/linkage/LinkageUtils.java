/*
 * Final holder for a static bindView helper taking a LinkageItemBinder, holder, view and text.
 */
package linkage;

import android.view.View;

import app.holder.ItemViewHolder;

public final class LinkageUtils {

    /**
     * 辅助方法，用于绑定项目视图，当前为空实现
     */
    public static void bindView(LinkageItemBinder provider, ItemViewHolder holder, View view, String string) {
    }

}
