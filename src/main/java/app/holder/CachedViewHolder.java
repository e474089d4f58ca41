/*
 * A RecyclerView holder that caches view lookups by id, so repeated lookups in the same row skip
 * the search of the view tree.
 */
package app.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CachedViewHolder extends RecyclerView.ViewHolder {

    private final View itemView;
    private final SparseArray<View> viewCache;

    public CachedViewHolder(@NonNull View itemView) {
        super(itemView);
        this.viewCache = new SparseArray<>();
        this.itemView = itemView;
    }

    public <T extends View> T findView(int id) {
        View cachedView = viewCache.get(id);
        // A missing id is stored as null, and null reads back as a miss, so that id is searched
        // again on every call.
        if (cachedView == null) {
            cachedView = itemView.findViewById(id);
            viewCache.put(id, cachedView);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) cachedView;
    }
}
