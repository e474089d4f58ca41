// Stand-in for the unserved linkage-recyclerview library (com.kunminx.linkage): the ids of the two views a
// group-list row holder (app.holder.ItemViewHolder) keeps.
package config;

public interface ItemViewConfig {
    int getFirstViewId();

    int getSecondViewId();
}
