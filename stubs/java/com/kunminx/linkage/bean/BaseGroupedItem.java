// Stand-in for the unserved linkage-recyclerview library (com.kunminx.linkage): one row of a grouped list, either
// a group header or an item of the group named by its info.
package com.kunminx.linkage.bean;

public class BaseGroupedItem<T extends BaseGroupedItem.ItemInfo> {
    public boolean isHeader;
    public T info;
    public String header;

    public BaseGroupedItem(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public BaseGroupedItem(T info) {
        this.info = info;
    }

    public abstract static class ItemInfo {
        private String title;
        private String group;

        public ItemInfo() {
        }

        public ItemInfo(String title, String group) {
            this.title = title;
            this.group = group;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }
    }
}
