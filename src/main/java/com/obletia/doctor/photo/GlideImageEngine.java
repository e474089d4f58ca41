/*
 * Supplies the picture selector with Glide-backed image loading. Each method first checks the
 * context with ActivityCompatHelper.assertValidRequest and returns silently if it fails. It then
 * builds a Glide request sized for its use (album cover, grid cell, full image or bounded image)
 * and loads it into the given ImageView. One shared instance is created lazily through a holder
 * class, and pause and resume act on the Glide request manager of the given context.
 */
package com.obletia.doctor.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.obletia.doctor.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

public class GlideImageEngine implements ImageEngine {

    private GlideImageEngine() {
    }

    /**
     * Holder idiom: the JVM initializes this class, and with it the instance, only on the first
     * getInstance call, and class initialization is thread-safe.
     */
    private static final class InstanceHolder {
        static final GlideImageEngine instance = new GlideImageEngine();
    }

    public static GlideImageEngine getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 加载相册目录封面
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片的ImageView
     */
    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Loading is skipped when the check fails; Glide.with would throw for a destroyed
        // activity.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The cover is decoded as a bitmap at a fixed 180x180 target rather than at the view's
        // size.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180);
        // sizeMultiplier 0.5 halves the 180x180 target to 90x90 before decoding; the result is
        // center-cropped, then given 8-pixel rounded corners, with the placeholder shown until it
        // arrives.
        requestBuilder.sizeMultiplier(0.5f)
                .transform(new CenterCrop(),
                        new RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载图片列表图片
     *
     * @param context   上下文
     * @param url       资源url
     * @param imageView 承载图片的ImageView
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid cells load as 200x200 center-cropped drawables, so every cell decodes at the same
        // small size.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop();
        requestBuilder.placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片的ImageView
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // With no size override, Glide sizes the load to the ImageView's measured dimensions.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载指定大小的图片
     * @param context 上下文
     * @param imageView 承载图片的ImageView
     * @param url 图片路径
     * @param maxWidth 图片宽
     * @param maxHeight 图片高
     */
    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // override fixes the decode target at maxWidth by maxHeight instead of the view's size.
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    /**
     * 暂停图片加载请求
     *
     * @param context 上下文
     */
    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // This pauses the requests tied to this context's request manager until resumeRequests is
        // called with the same context.
        Glide.with(context).pauseRequests();
    }


    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

}
