package com.wanglu.photoviewerlibrary;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PhotoViewer (com.wanglu:photoviewerlibrary, not served): the full-screen viewer the repair, hazard and
 * order screens open on a tapped thumbnail. Only the members the app calls: the Kotlin object's INSTANCE, the builder
 * setters and start(activity). It shows the current image full screen through the app's own loader
 * (ShowImageViewInterface) with a "n/N" text indicator; a tap moves to the next image, back closes it.
 */
public final class PhotoViewer {
    public static final PhotoViewer INSTANCE = new PhotoViewer();
    public static final String INDICATOR_TYPE_DOT = "INDICATOR_TYPE_DOT";
    public static final String INDICATOR_TYPE_TEXT = "INDICATOR_TYPE_TEXT";

    /** Loads one address into the viewer's ImageView (the app passes its image loader). */
    public interface ShowImageViewInterface {
        void show(ImageView iv, String url);
    }

    private final List<String> urls = new ArrayList<>();
    private int currentPage;
    private String indicatorType = INDICATOR_TYPE_DOT;
    private ShowImageViewInterface showImageViewInterface;
    private ViewGroup imgContainer;
    private Dialog dialog;

    private PhotoViewer() {
    }

    public PhotoViewer setData(ArrayList<String> data) {
        urls.clear();
        urls.addAll(data);
        return this;
    }

    public PhotoViewer setCurrentPage(int page) {
        currentPage = page;
        return this;
    }

    /** The list the thumbnails sit in (the real viewer animates from the tapped cell). */
    public PhotoViewer setImgContainer(ViewGroup container) {
        imgContainer = container;
        return this;
    }

    public PhotoViewer setIndicatorType(String type) {
        indicatorType = type;
        return this;
    }

    public PhotoViewer setShowImageViewInterface(ShowImageViewInterface i) {
        showImageViewInterface = i;
        return this;
    }

    public void start(AppCompatActivity activity) {
        if (urls.isEmpty() || showImageViewInterface == null) {
            return;
        }
        currentPage = Math.max(0, Math.min(currentPage, urls.size() - 1));
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        root.addView(indicator, lp);
        image.setOnClickListener(v -> {
            currentPage = (currentPage + 1) % urls.size();
            show(image, indicator);
        });
        show(image, indicator);
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.show();
    }

    private void show(ImageView image, TextView indicator) {
        showImageViewInterface.show(image, urls.get(currentPage));
        // The dot type shows no indicator here; the real viewer draws dots.
        indicator.setText(INDICATOR_TYPE_TEXT.equals(indicatorType) ? (currentPage + 1) + "/" + urls.size() : "");
    }
}
