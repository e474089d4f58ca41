/*
 * A holder that looks up two views once, using ids from the given config.
 */
package app.holder;

import android.view.View;

import androidx.annotation.NonNull;

import config.ItemViewConfig;

public class ItemViewHolder extends CachedViewHolder {

    private final View firstView;
    private final View secondView;

    public ItemViewHolder(@NonNull View itemView, ItemViewConfig config) {
        super(itemView);
        // Both lookups happen here, so config must be non-null. A getter returns null if its id is
        // not in the layout.
        this.firstView = itemView.findViewById(config.getFirstViewId());
        this.secondView = itemView.findViewById(config.getSecondViewId());
    }

    public View getFirstView(){
        return firstView;
    }

    public View getSecondView(){
        return secondView;
    }
}
