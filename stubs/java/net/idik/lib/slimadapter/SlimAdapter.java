// Stand-in for SlimAdapter 2.1.2 (net.idik.lib.slimadapter.SlimAdapter): a RecyclerView adapter whose item layouts
// are registered per data class, each with a SlimInjector that fills the views.
package net.idik.lib.slimadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SlimAdapter extends RecyclerView.Adapter<SlimViewHolder> {
    private List<?> data;
    private final List<Type> dataTypes = new ArrayList<>();
    private final Map<Type, Integer> layouts = new LinkedHashMap<>();
    private final Map<Type, SlimInjector> injectors = new LinkedHashMap<>();
    private int defaultLayout = -1;
    private SlimInjector defaultInjector;

    protected SlimAdapter() {
    }

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    public <T> SlimAdapter register(final int layoutRes, final SlimInjector<T> slimInjector) {
        Type type = injectedType(slimInjector);
        dataTypes.add(type);
        layouts.put(type, layoutRes);
        injectors.put(type, slimInjector);
        return this;
    }

    public SlimAdapter registerDefault(final int layoutRes, final SlimInjector slimInjector) {
        defaultLayout = layoutRes;
        defaultInjector = slimInjector;
        return this;
    }

    public SlimAdapter attachTo(RecyclerView... recyclerViews) {
        for (RecyclerView recyclerView : recyclerViews) {
            recyclerView.setAdapter(this);
        }
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    public List<?> getData() {
        return data;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (int i = 0; i < dataTypes.size(); i++) {
            Type t = dataTypes.get(i);
            Class<?> c = t instanceof Class ? (Class<?>) t
                    : t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : Object.class;
            if (c.isInstance(item)) {
                return i;
            }
        }
        if (defaultInjector != null) {
            return -1;
        }
        throw new RuntimeException("No view type registered for " + item.getClass());
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public SlimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        SlimInjector injector;
        if (viewType < 0) {
            layout = defaultLayout;
            injector = defaultInjector;
        } else {
            Type type = dataTypes.get(viewType);
            layout = layouts.get(type);
            injector = injectors.get(type);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new SlimViewHolder(view, injector);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull SlimViewHolder holder, int position) {
        holder.bind(data.get(position));
    }

    private static Type injectedType(SlimInjector<?> injector) {
        for (Type t : injector.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == SlimInjector.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
