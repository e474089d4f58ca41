/*
 * Adapts a list of ImageItem to grid cells. It reuses recycled cells, loads each picture with
 * Glide from a file path and shows the tick by item.selected. It keeps the caller's list rather
 * than a copy, so the caller changes selection on the items and then calls refresh(true) to
 * redraw.
 */
package com.obletia.doctor.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obletia.doctor.R;

import java.io.File;
import java.util.List;

/** The pictures of one album in a grid: each cell shows the picture and a mark when it is picked. */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageItem> items;

    public ImageGridAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Redraws the cells after the picked state changed. */
    public void refresh(boolean changed) {
        // refresh(false) does nothing, so callers can pass whether a pick actually changed.
        if (changed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_image_grid_choose, parent, false);
        }
        ImageItem item = items.get(position);
        ImageView image = view.findViewById(R.id.iv_grid_image);
        // Prefers the smaller thumbnail and falls back to the full image.
        String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
        // When both paths are null, no load is started.
        if (path != null) {
            Glide.with(context).load(new File(path)).into(image);
        }
        // Set on every bind because cells are reused; GONE also frees the tick's space.
        view.findViewById(R.id.iv_grid_selected).setVisibility(item.selected ? View.VISIBLE : View.GONE);
        return view;
    }
}
