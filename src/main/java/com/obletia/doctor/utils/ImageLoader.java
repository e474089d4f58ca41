/*
 * Each method starts a Glide request bound to the context's lifecycle and places the result in the
 * view. The methods differ only in the request options they apply.
 */
package com.obletia.doctor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads remote images into views with Glide: head images round, thumbnails small.
 */
public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadHeadImage(Context context, String url, ImageView imageView) {
        // Circle-cropped with no placeholder, so the view keeps its old content until the image
        // arrives.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadCircleImage(Context context, String url, int placeholder, ImageView imageView) {
        // The same drawable shows while loading and when the load fails.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(imageView);
    }

    public static void loadThumbnail(Context context, String url, ImageView imageView) {
        // Glide first shows a copy at 20% of the size, then replaces it with the full image.
        Glide.with(context).load(url).thumbnail(0.2f).into(imageView);
    }

    public static void loadImageWithOptions(Context context, String url, ImageView imageView, RequestOptions options) {
        // Null options fall back to Glide's defaults.
        Glide.with(context).load(url).apply(options == null ? new RequestOptions() : options).into(imageView);
    }

    public static void loadImageWithSize(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView);
    }
}
