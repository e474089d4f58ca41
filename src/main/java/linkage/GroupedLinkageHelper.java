/*
 * Static helpers that return fixed group layout values whatever provider is passed: item type 0,
 * span count 2 and span size 0.
 */
package linkage;

import app.holder.LightViewHolder;

import com.kunminx.linkage.bean.BaseGroupedItem;

public final class GroupedLinkageHelper<T extends BaseGroupedItem.ItemInfo> {

    public static int getGroupItemType(LinkageProvider provider) {
        return 0;
    }


    public static int getGroupSpanCount(LinkageProvider provider) {
        return 2;
    }

    public static int getGroupSpanSize(LinkageProvider provider) {
        return 0;
    }


    public static void bindGroupItem(LinkageProvider provider, LightViewHolder holder,
                                     BaseGroupedItem groupedItem) {

    }

}
