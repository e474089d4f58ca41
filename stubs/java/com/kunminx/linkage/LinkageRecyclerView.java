// Stand-in for the unserved linkage-recyclerview library (com.kunminx.linkage): two linked lists, the groups on
// the left and their headed items on the right. Tapping a group scrolls the items to its header; scrolling the
// items selects their group.
package com.kunminx.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kunminx.linkage.bean.BaseGroupedItem;

import java.util.ArrayList;
import java.util.List;

import app.holder.CompactViewHolder;
import app.holder.ItemViewHolder;
import app.holder.LightViewHolder;
import app.holder.StandardViewHolder;
import config.ItemViewConfig;
import config.PrimaryAdapterConfig;
import config.SecondaryAdapterConfig;

public class LinkageRecyclerView extends LinearLayout {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final RecyclerView rvPrimary;
    private final RecyclerView rvSecondary;
    private final List<String> groups = new ArrayList<>();
    private final List<Integer> headerPositions = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> primaryAdapter;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> secondaryAdapter;
    private int selected;

    public LinkageRecyclerView(Context context) {
        this(context, null);
    }

    public LinkageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        rvPrimary = new RecyclerView(context);
        rvSecondary = new RecyclerView(context);
        addView(rvPrimary, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(rvSecondary, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
    }

    public <T extends BaseGroupedItem.ItemInfo> void init(final List<? extends BaseGroupedItem<T>> items,
                                                         final PrimaryAdapterConfig primary,
                                                         final SecondaryAdapterConfig<T> secondary) {
        primary.setContext(getContext());
        secondary.setContext(getContext());
        groups.clear();
        headerPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isHeader) {
                groups.add(items.get(i).header);
                headerPositions.add(i);
            }
        }
        selected = 0;
        final ItemViewConfig rowIds = new ItemViewConfig() {
            @Override
            public int getFirstViewId() {
                return primary.getGroupTitleViewId();
            }

            @Override
            public int getSecondViewId() {
                return primary.getRootViewId();
            }
        };
        primaryAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(primary.getLayoutId(), parent, false);
                return new ItemViewHolder(view, rowIds);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final ItemViewHolder row = (ItemViewHolder) holder;
                final String title = groups.get(position);
                primary.onBindViewHolder(row, position == selected, title);
                View clickable = row.getSecondView() != null ? row.getSecondView() : ((RecyclerView.ViewHolder) row).itemView;
                clickable.setOnClickListener(v -> {
                    int at = row.getAdapterPosition();
                    if (at == RecyclerView.NO_POSITION) {
                        return;
                    }
                    select(at);
                    ((LinearLayoutManager) rvSecondary.getLayoutManager())
                            .scrollToPositionWithOffset(headerPositions.get(at), 0);
                    primary.onItemClick(row, v, groups.get(at));
                });
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        };
        final int spanCount = Math.max(1, secondary.getSpanCount());
        secondaryAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                if (position == items.size()) {
                    return TYPE_FOOTER;
                }
                return items.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                if (viewType == TYPE_HEADER) {
                    return new CompactViewHolder(inflater.inflate(secondary.getHeaderLayoutId(), parent, false));
                }
                if (viewType == TYPE_FOOTER) {
                    return new LightViewHolder(inflater.inflate(secondary.getFooterLayoutId(), parent, false));
                }
                int layout = spanCount > 1 ? secondary.getGridLayoutId() : secondary.getLayoutId();
                return new StandardViewHolder(inflater.inflate(layout, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof CompactViewHolder) {
                    secondary.onBindHeaderViewHolder((CompactViewHolder) holder, items.get(position));
                } else if (holder instanceof StandardViewHolder) {
                    secondary.onBindViewHolder((StandardViewHolder) holder, items.get(position));
                } else if (!items.isEmpty()) {
                    secondary.onBindFooterViewHolder((LightViewHolder) holder, items.get(items.size() - 1));
                }
            }

            @Override
            public int getItemCount() {
                return items.size() + 1;
            }
        };
        rvPrimary.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPrimary.setAdapter(primaryAdapter);
        GridLayoutManager grid = new GridLayoutManager(getContext(), spanCount);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return secondaryAdapter.getItemViewType(position) == TYPE_ITEM ? 1 : spanCount;
            }
        });
        rvSecondary.setLayoutManager(grid);
        rvSecondary.setAdapter(secondaryAdapter);
        rvSecondary.clearOnScrollListeners();
        // Scrolling the items only changes which group is selected on the left; unlike the
        // library's view, this stub shows no sticky group header over the top of the item list.
        rvSecondary.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                for (int g = headerPositions.size() - 1; g >= 0 && first >= 0; g--) {
                    if (headerPositions.get(g) <= first) {
                        select(g);
                        return;
                    }
                }
            }
        });
    }

    private void select(int group) {
        if (group != selected) {
            int old = selected;
            selected = group;
            primaryAdapter.notifyItemChanged(old);
            primaryAdapter.notifyItemChanged(group);
        }
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getPrimaryAdapter() {
        return primaryAdapter;
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getSecondaryAdapter() {
        return secondaryAdapter;
    }

    public void setRvPrimaryBackground(int color) {
        rvPrimary.setBackgroundColor(color);
    }

    public void setRvSecondaryBackground(int color) {
        rvSecondary.setBackgroundColor(color);
    }
}
