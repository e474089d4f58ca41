/*
 * Shows the picked photos in a RecyclerView, with one extra "add" cell at the end while fewer than
 * maxCount are picked. The item count and each view type are worked out from the size of the photo
 * list, so removing a photo with its cross edits that same list in place and the grid is rebuilt
 * from it, bringing the add cell back. The two constructors differ only in which callback
 * interface the add cell runs; both are wrapped into one Runnable.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnItemClickListener;
import com.obletia.doctor.R;
import com.obletia.doctor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked photos followed by an "add" cell while fewer than the maximum are picked.
 * Tapping "add" calls the screen's listener (which opens the picker); tapping a photo calls the
 * item listener with its position; the small cross on a photo removes it.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.Holder> {
    /**
     * Both view types inflate the same layout; the type only decides how the cell is bound.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PHOTO = 2;

    public interface OnPhotoAddListener {
        void onPhotoAdd();
    }

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    private final Context context;
    /**
     * Built from a method reference, so the listener must not be null when the constructor runs,
     * or a NullPointerException is thrown there.
     */
    private final Runnable onAdd;
    private List<LocalMedia> photos = new ArrayList<>();
    /**
     * Defaults to 9 until setMaxCount or setMaxSelectNum changes it.
     */
    private int maxCount = 9;
    private OnItemClickListener itemClickListener;

    public PhotoGridAdapter(Context context, OnPhotoAddListener listener) {
        this.context = context;
        this.onAdd = listener::onPhotoAdd;
    }

    public PhotoGridAdapter(Context context, OnAddPicClickListener listener) {
        this.context = context;
        this.onAdd = listener::onAddPicClick;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        setMaxCount(maxSelectNum);
    }

    /** The list is kept by reference: removing a photo here removes it from the screen's list. */
    public void setData(List<LocalMedia> photos) {
        // A null list becomes a new empty one, so size checks never see null. Nothing is notified
        // here, so the caller refreshes the grid.
        this.photos = photos == null ? new ArrayList<>() : photos;
    }

    public List<LocalMedia> getData() {
        return photos;
    }

    public void clear() {
        photos.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With maxCount 9: 3 photos give 4 cells, the last being "add"; 9 photos give 9 cells and
        // no add cell.
        return photos.size() < maxCount ? photos.size() + 1 : photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Index photos.size() exists only while the count is below the maximum, so at full count
        // no position is treated as the add cell.
        return position == photos.size() ? TYPE_ADD : TYPE_PHOTO;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.photo.setImageResource(R.drawable.pic_tianjia_suolve);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> onAdd.run());
            return;
        }
        LocalMedia media = photos.get(position);
        // Shows the compressed file when there is one, else the real path, else the original path.
        String path = media.getCompressPath() != null ? media.getCompressPath()
                : media.getRealPath() != null ? media.getRealPath() : media.getPath();
        ImageLoader.loadImage(context, path, holder.photo);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            // The position is read at click time, not when the cell was bound, because earlier
            // removals shift the rows; NO_POSITION or an index past the end means the holder is
            // being removed, and the click is ignored.
            int at = holder.getAdapterPosition();
            if (at != RecyclerView.NO_POSITION && at < photos.size()) {
                photos.remove(at);
                // A full refresh rebinds every cell and recomputes the count, so the add cell
                // comes back once a photo is gone.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(v -> {
            // The position passed on can be RecyclerView.NO_POSITION (-1) if the cell is being
            // removed.
            if (itemClickListener != null) itemClickListener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView delete;

        Holder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo);
            delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
