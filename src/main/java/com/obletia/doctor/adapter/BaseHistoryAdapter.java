/*
 * Holds a list of day groups and serves it to an ExpandableListView: each group is a history
 * entity, and its children are that entity's records. setData or addData build the list, joining
 * an entry to the last group when their dates match, and then notify the view. Group rows are
 * drawn here from fixed resources and the expanded state. Child rows are inflated from the
 * subclass layout and given a ViewHolder kept in the row's tag. Each is wired to the listener and
 * then handed to the holder overload of getChildView, which by default calls bindChildView.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obletia.doctor.R;
import com.obletia.doctor.entity.BaseHistoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * History lists: one group per day (its date, the list title and three state icons that follow
 * the expanded state), the day's records as children. A subclass gives the child layout
 * (getLayoutId()/getItemLayout()) and fills a child row through its ViewHolder
 * (bindChildView()/getChildView() with a holder).
 */
public abstract class BaseHistoryAdapter<E> extends BaseExpandableListAdapter {

    /** Told of the record whose row was tapped; a Context that implements it is registered. */
    public interface HistoryAdapterListener<E> {
        void onItemSelected(E entity);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final String title;
    /**
     * Drawable resources for the three group icons and a color state list resource for the date;
     * getGroupView switches them all through the selected state.
     */
    private final int leftIcon, textColor, middleIcon, rightIcon;
    /**
     * One entry per day; addData ensures every entry has a non-null record list.
     */
    private final List<BaseHistoryEntity<E>> groups = new ArrayList<>();
    /**
     * Stays null unless the Context implements the listener, and then row taps do nothing.
     */
    private HistoryAdapterListener<E> listener;

    public BaseHistoryAdapter(Context context, int leftIcon, int textColor, int middleIcon, int rightIcon) {
        // The String cast picks the title constructor over the resource-id one; the group title is
        // then null.
        this(context, (String) null, leftIcon, textColor, middleIcon, rightIcon);
    }

    public BaseHistoryAdapter(Context context, int titleRes, int leftIcon, int textColor, int middleIcon, int rightIcon) {
        this(context, context.getString(titleRes), leftIcon, textColor, middleIcon, rightIcon);
    }

    @SuppressWarnings("unchecked")
    public BaseHistoryAdapter(Context context, String title, int leftIcon, int textColor, int middleIcon, int rightIcon) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.title = title;
        this.leftIcon = leftIcon;
        this.textColor = textColor;
        this.middleIcon = middleIcon;
        this.rightIcon = rightIcon;
        if (context instanceof HistoryAdapterListener) {
            listener = (HistoryAdapterListener<E>) context;
        }
    }

    /** Layout of a child row. */
    public int getLayoutId() {
        // Subclasses return their child row layout here; getItemLayout falls back to it.
        return 0;
    }

    /** Layout of a child row; the same as getLayoutId() unless a subclass names it here. */
    public int getItemLayout() {
        return getLayoutId();
    }

    /** Fills a child row; returns the row. */
    public View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        return convertView;
    }

    /** Fills a child row; returns the row. */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        // Subclasses may override this or bindChildView; the ViewGroup overload calls this one
        // with the row's holder.
        return bindChildView(groupPosition, childPosition, isLastChild, convertView, holder);
    }

    public void setData(List<BaseHistoryEntity<E>> data) {
        // Clearing first means the first incoming day has nothing to merge with and always starts
        // a group.
        groups.clear();
        addData(data);
    }

    /** Appends a page; a first day equal to the last shown day joins that group. */
    public void addData(List<BaseHistoryEntity<E>> data) {
        if (data != null) {
            for (BaseHistoryEntity<E> group : data) {
                if (group == null) continue;
                // A null record list becomes empty, so getChildrenCount and merging can rely on a
                // list.
                if (group.getData() == null) group.setData(new ArrayList<E>());
                // Read on every pass, so entries added earlier in the same call also count: two
                // consecutive entries with the same date merge even within one page.
                BaseHistoryEntity<E> last = groups.isEmpty() ? null : groups.get(groups.size() - 1);
                if (last != null && last.getDate() != null && last.getDate().equals(group.getDate())) {
                    // Example: the last group holds 3 records and the next entry has the same date
                    // with 2. The group's list is replaced by a new list of 5, and the entry
                    // itself is not added. Entries with a null date never merge into the previous
                    // group.
                    List<E> merged = new ArrayList<>(last.getData());
                    merged.addAll(group.getData());
                    last.setData(merged);
                } else {
                    groups.add(group);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getData().size();
    }

    @Override
    public BaseHistoryEntity<E> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public E getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which shift as data changes, so hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_history_group, parent, false);
        }
        ImageView left = convertView.findViewById(R.id.iv_history_group_left);
        ImageView middle = convertView.findViewById(R.id.iv_history_group_middle);
        ImageView right = convertView.findViewById(R.id.iv_history_group_right);
        TextView date = convertView.findViewById(R.id.tv_history_group_date);
        TextView name = convertView.findViewById(R.id.tv_history_group_title);
        left.setImageResource(leftIcon);
        middle.setImageResource(middleIcon);
        right.setImageResource(rightIcon);
        // Selected mirrors expansion, so selector drawables and the date's color state list switch
        // between expanded and collapsed looks.
        left.setSelected(isExpanded);
        middle.setSelected(isExpanded);
        right.setSelected(isExpanded);
        date.setTextColor(ContextCompat.getColorStateList(context, textColor));
        date.setSelected(isExpanded);
        date.setText(getGroup(groupPosition).getDate());
        name.setText(title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayout(), parent, false);
            // One holder per inflated row, kept in its tag, so a recycled row reuses its cached
            // view lookups.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final E child = getChild(groupPosition, childPosition);
        // Set on every bind because a recycled row may now show a different child.
        convertView.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(child);
        });
        return getChildView(groupPosition, childPosition, isLastChild, convertView, holder);
    }

    /** Looks up and keeps the views of one child row. */
    public class ViewHolder {
        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            // The first lookup of an id searches the row and caches the result; later calls return
            // the cached view.
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return (T) v;
        }

        public View findView(int id) {
            return getView(id);
        }
    }
}
