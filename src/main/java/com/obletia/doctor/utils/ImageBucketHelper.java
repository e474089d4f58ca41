/*
 * getHelper hands out one shared helper. getImagesBucketList builds the album map on its first
 * call or on refresh, and returns a new list of the albums each time. The ImageBucket objects in
 * that list are the cached ones.
 */
package com.obletia.doctor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obletia.doctor.photo.ImageBucket;
import com.obletia.doctor.photo.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Groups the device's images (MediaStore) into albums by their folder (bucket). The albums are read once and kept;
 * getImagesBucketList(true) reads them again.
 */
public class ImageBucketHelper {
    private static ImageBucketHelper instance;
    private final ContentResolver resolver;
    /**
     * Keyed by bucket id. Insertion order follows the newest-first query, so albums come out in
     * the order of their newest image.
     */
    private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();
    private boolean built;

    private ImageBucketHelper(Context context) {
        resolver = context.getContentResolver();
    }

    public static synchronized ImageBucketHelper getHelper(Context context) {
        if (instance == null) {
            // Holds the application context's resolver, so the shared helper keeps no activity
            // alive.
            instance = new ImageBucketHelper(context.getApplicationContext());
        }
        return instance;
    }

    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !built) {
            buildBuckets();
        }
        return new ArrayList<>(buckets.values());
    }

    private void buildBuckets() {
        // Cleared first so that a refresh does not add every image a second time.
        buckets.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor yields no albums, yet the helper is still marked built, so only a
            // refresh queries again.
            while (cursor != null && cursor.moveToNext()) {
                String bucketId = cursor.getString(1);
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cursor.getString(3);
                    buckets.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(2);
                // No separate thumbnail is looked up: the full image path serves as the thumbnail.
                item.thumbnailPath = item.imagePath;
                bucket.imageList.add(item);
                bucket.count++;
            }
        } catch (RuntimeException e) {
            // A failing query is only logged. The albums read up to that point are kept and marked
            // built.
            LogUtils2.e("ImageBucketHelper", "media store: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        built = true;
    }
}
