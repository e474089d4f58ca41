// Stand-in for SlimAdapter 2.1.2 (net.idik.lib.slimadapter.SlimViewHolder): a holder that caches views by id.
package net.idik.lib.slimadapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector;

public class SlimViewHolder<D> extends RecyclerView.ViewHolder {
    private final SparseArray<View> viewMap = new SparseArray<>();
    private final SlimInjector<D> injector;
    private DefaultViewInjector viewInjector;

    public SlimViewHolder(View itemView, SlimInjector<D> injector) {
        super(itemView);
        this.injector = injector;
    }

    void bind(D data) {
        if (viewInjector == null) {
            viewInjector = new DefaultViewInjector(this);
        }
        injector.onInject(data, viewInjector);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T id(int id) {
        View view = viewMap.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewMap.put(id, view);
        }
        return (T) view;
    }
}
