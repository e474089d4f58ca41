/*
 * Adapts a list of photo albums, held by reference, for a list view. Each row shows the album name
 * with its image count in parentheses and a chosen mark when selected. It also loads the album's
 * first image from its file path as the cover through Glide.
 */
package com.obletia.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obletia.doctor.R;
import com.obletia.doctor.photo.ImageBucket;

import java.io.File;
import java.util.List;

/** The album list: each row shows the album's first image, its name with the image count, and a mark when chosen. */
public class ImageBucketAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageBucket> buckets;

    public ImageBucketAdapter(Context context, List<ImageBucket> buckets) {
        this.context = context;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        // A null album list counts as empty, so the list shows no rows.
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_image_bucket, parent, false);
        }
        ImageBucket bucket = buckets.get(position);
        ((TextView) view.findViewById(R.id.tv_bucket_name)).setText(bucket.bucketName + "(" + bucket.count + ")");
        // GONE rather than INVISIBLE, so the mark takes no space on unchosen albums.
        view.findViewById(R.id.iv_bucket_selected).setVisibility(bucket.selected ? View.VISIBLE : View.GONE);
        ImageView cover = view.findViewById(R.id.iv_bucket_cover);
        // An album with no images gets no load call, and its cover view is left as it is.
        if (!bucket.imageList.isEmpty()) {
            Glide.with(context).load(new File(bucket.imageList.get(0).imagePath)).into(cover);
        }
        return view;
    }
}
