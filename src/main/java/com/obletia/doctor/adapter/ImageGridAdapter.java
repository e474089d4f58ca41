/*
 * Backs a RecyclerView grid of picked or already uploaded images, followed by an add cell while
 * there are fewer than maxCount items. Items are plain Objects. LocalMedia entries are shown from
 * their cut, compressed or original path, and RemoteImgEntity entries from their file name, both
 * loaded through Glide. Deleting a local image removes it at once. Deleting a remote image first
 * asks for confirmation in a SimpleAlertDialog, then reports the position and image id to
 * OnDeleteImageListener. The list given to setData is kept and returned by getData as the same
 * object, so changes made through either side are shared.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.RemoteImgEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：本地/远程图片网格显示Adapter
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    /**
     * Log tag for the path and size messages written while binding local media.
     */
    public static final String TAG = "LocalRemoteGridImageAdapter";

    /**
     * Both view types use the same layout; the type only decides how a cell is bound.
     */
    public static final int TYPE_ADD = 1;
    public static final int TYPE_IMAGE = 2;

    private List<Object> items = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Cap on images; getItemCount drops the add cell once the list reaches this size.
     */
    private int maxCount = 9;
    private final OnAddPhotoListener addListener;
    private final OnDeleteImageListener deleteListener;
    /**
     * Optional. It is checked only at bind time, so it applies to cells bound after it is set.
     */
    private OnItemClickListener itemClickListener;

    public ImageGridAdapter(Context context, OnAddPhotoListener addListener, OnDeleteImageListener deleteListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.addListener = addListener;
        this.deleteListener = deleteListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ky_activity_upload_gridview_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // The add cell reuses the image view for the add button. It hides the delete icon with
        // INVISIBLE, which keeps the icon's space in the layout.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageView.setImageResource(R.drawable.add_case_btn_selector);
            holder.imageView.setOnClickListener(this::onAddClicked);
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            final Object item = items.get(position);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(v -> onDeleteClicked(holder, item, v));
            // Starts as the placeholder resource id, which Glide loads when the item is neither
            // LocalMedia nor RemoteImgEntity.
            Object o = R.drawable.pic_tianjia_suolve;
            if (item instanceof LocalMedia) {
                final LocalMedia localMedia = (LocalMedia) item;
                localMedia.getChooseModel();
                // 裁剪过
                if (localMedia.isCut() && !localMedia.isCompressed()) {
                    o = localMedia.getCutPath();
                } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    o = localMedia.getCompressPath();
                } else {
                    // 原图
                    o = localMedia.getPath();
                }
                LogUtils2.infoTagged(TAG, "原图地址::" + localMedia.getPath());
                if (localMedia.isCut()) {
                    LogUtils2.infoTagged(TAG, "裁剪地址::" + localMedia.getCutPath());
                }
                if (localMedia.isCompressed()) {
                    LogUtils2.infoTagged(TAG, "压缩地址::" + localMedia.getCompressPath());
                    LogUtils2.infoTagged(TAG, "压缩后文件大小::" + new File(localMedia.getCompressPath()).length() / 1024 + "k");
                }
                if (localMedia.isOriginal()) {
                    LogUtils2.infoTagged(TAG, "是否开启原图功能::" + true);
                    LogUtils2.infoTagged(TAG, "开启原图功能后地址::" + localMedia.getOriginalPath());
                }
                // Only an original path that is neither cut nor compressed, and that
                // PictureMimeType.isContent accepts, is turned into a Uri. Cut and compressed
                // outputs stay as path strings.
                if (PictureMimeType.isContent((String) o)
                        && !localMedia.isCut()
                        && !localMedia.isCompressed()) {
                    o = Uri.parse((String) o);
                }
            } else if (item instanceof RemoteImgEntity) {
                RemoteImgEntity model = (RemoteImgEntity) item;
                o = model.getFileName();
            }
            // DiskCacheStrategy.ALL keeps both the source data and the center-cropped result on
            // disk. The placeholder shows until loading finishes.
            Glide.with(holder.itemView.getContext())
                    .load(o)
                    .centerCrop()
                    .placeholder(R.drawable.pic_tianjia_suolve)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The add cell is the one extra position. With maxCount 9, three items give four cells and
        // the add cell sits at position 3; nine items give nine cells and no add cell.
        if (items.size() < maxCount) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        } else {
            return TYPE_IMAGE;
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView deleteView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_grid_image);
            deleteView = itemView.findViewById(R.id.iv_del);
        }
    }

    // 是否是添加按钮的位置
    private boolean isAddPosition(int position) {
        // Matches the extra cell from getItemCount, whose index equals the item count.
        return position == items.size();
    }

    private void onItemClicked(ImageViewHolder holder, View view) {
        // Reads the position at click time instead of capturing it at bind, so the index reflects
        // removals made since the cell was bound.
        int index = holder.getAbsoluteAdapterPosition();
        itemClickListener.onItemClick(view, index);
    }

    private void onAddClicked(View view) {
        addListener.onAddClick();
    }

    private void onDeleteClicked(ImageViewHolder holder, final Object item, View view) {
        final int index = holder.getAbsoluteAdapterPosition();

        // Skips cells whose position is unknown during a layout pass, or whose position lies past
        // the end of the list.
        if (index == RecyclerView.NO_POSITION || items.size() <= index) {
            return;
        }
        if (item instanceof RemoteImgEntity) {
            final RemoteImgEntity model = (RemoteImgEntity) item;
            showDeleteDialog(index, model.getId());
        } else {
            // Local items are removed without a dialog and without calling OnDeleteImageListener.
            items.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, items.size());
        }
    }

    /**
     * The position is the one captured when delete was tapped. Cancel only dismisses the dialog.
     */
    private void showDeleteDialog(final int position, final String imageId) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(context);
        dialog.setTitle("提示");
        dialog.setContent("要删除此图片吗?");
        dialog.setCancelText(context.getString(R.string.toast_btn_cancel));
        dialog.setConfirmText(context.getString(R.string.toast_btn_confirm));
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog dialog1) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog dialog1) {
                LogUtils2.infoTagged(TAG, "删除图片:" + position);
                dialog.dismiss();
                // On confirm, the item is removed and the views are updated before the listener is
                // called, so the listener sees the list already shortened.
                items.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, items.size());

                deleteListener.onDelete(position, imageId);
            }
        });
        dialog.show();
    }

    /**
     * Uses the same bounds check as a delete tap. Exceptions from the list or the notify calls are
     * printed, not thrown.
     */
    public void removeItemAt(int position) {
        try {
            if (position == RecyclerView.NO_POSITION || items.size() <= position) {
                return;
            }
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearItems() {
        try {
            items.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the item without any notify call, so the caller must refresh the RecyclerView
     * itself.
     */
    public void removeItemQuietly(int position) {
        if (items != null && position < items.size()) {
            items.remove(position);
        }
    }

    /**
     * Returns the live list, not a copy. A new empty list is returned only when items is null.
     */
    public List<Object> getData() {
        return items == null ? new ArrayList<>() : items;
    }

    /**
     * Stores the reference without notifying; the caller triggers the refresh.
     */
    public void setData(List<Object> list) {
        this.items = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Takes effect on the next getItemCount call; no refresh is triggered here.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public interface OnAddPhotoListener {
        void onAddClick();
    }

    /**
     * Called only for RemoteImgEntity deletions after confirmation, with the removed position and
     * the entity id.
     */
    public interface OnDeleteImageListener {
        void onDelete(int position, String imageId);
    }
}
