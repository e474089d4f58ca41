// Stand-in for PhotoViewer (com.wanglu.photoviewerlibrary, not on Maven Central): shows a list of images full
// screen from a start page; the screen loads each image through its ShowImageViewInterface. A tap shows the next
// image, back closes the viewer.
package com.wanglu.photoviewerlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public enum PhotoViewer {
    INSTANCE;

    public interface ShowImageViewInterface {
        void show(ImageView imageView, String url);
    }

    private List<String> urls = new ArrayList<>();
    private int page;
    private ShowImageViewInterface loader;

    public PhotoViewer setData(List<String> urls) {
        this.urls = new ArrayList<>(urls);
        return this;
    }

    public PhotoViewer setCurrentPage(int page) {
        this.page = page;
        return this;
    }

    /** The list the images were tapped in; the viewer opens over it. */
    public PhotoViewer setImgContainer(View container) {
        return this;
    }

    public PhotoViewer setIndicatorType(String type) {
        return this;
    }

    public PhotoViewer setShowImageViewInterface(ShowImageViewInterface loader) {
        this.loader = loader;
        return this;
    }

    public void start(Activity activity) {
        if (urls.isEmpty() || page < 0 || page >= urls.size()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final ImageView image = new ImageView(activity);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final int[] current = {page};
        loader.show(image, urls.get(current[0]));
        image.setOnClickListener(v -> {
            current[0] = (current[0] + 1) % urls.size();
            loader.show(image, urls.get(current[0]));
        });
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }
}
