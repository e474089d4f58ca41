/*
 * Finds its ListView child once inflation finishes and watches its scrolling; when the last row is
 * visible, tryLoadMore calls the handler. The loading, hasMore and error flags make sure only one
 * request runs at a time. The screen must call setLoadMoreHandler and, for a footer,
 * useDefaultFooter after inflation. It must then report each load with loadMoreFinish or
 * loadMoreError; until one of them clears loading, no further load starts. After an error,
 * scrolling alone never retries; only a tap on the footer does.
 */
package com.obletia.doctor.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps the ListView laid out inside it and loads the next page when the list is scrolled to its
 * last row. The default footer is a text row telling the state (loading, no more, error: tap to
 * retry).
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private TextView footer;
    private LoadMoreHandler handler;
    private boolean loading;
    /**
     * Starts true so that the first scroll to the bottom can load; only loadMoreFinish changes it
     * afterwards.
     */
    private boolean hasMore = true;
    private boolean error;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                // If there are several ListView children, the last one found is used.
                listView = (ListView) getChildAt(i);
            }
        }
        if (listView == null) {
            // Without a ListView, no scroll listener is set and useDefaultFooter does nothing, so
            // this container never loads.
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires repeatedly; e.g. with total 20, first 12 and visible 8, 12+8 ≥ 20
                // requests a load. total > 0 keeps an empty list from triggering one.
                if (total > 0 && first + visible >= total) {
                    tryLoadMore();
                }
            }
        });
    }

    private void tryLoadMore() {
        if (loading || !hasMore || error || handler == null) {
            return;
        }
        // Set before calling the handler, so a handler that reports at once through loadMoreFinish
        // clears it rather than having it overwritten afterwards.
        loading = true;
        showFooter("加载中...");
        handler.onLoadMore(this);
    }

    private void showFooter(String text) {
        if (footer != null) {
            footer.setText(text);
            footer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void useDefaultFooter() {
        // Does nothing before the ListView is found or on a second call, so at most one footer is
        // added.
        if (listView == null || footer != null) {
            return;
        }
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (error) {
                    // Cleared first because tryLoadMore returns early while error is set; taps
                    // outside the error state are ignored.
                    error = false;
                    tryLoadMore();
                }
            }
        });
        // Added as a non-selectable footer; it stays GONE until showFooter gives it text.
        listView.addFooterView(footer, null, false);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        error = false;
        this.hasMore = hasMore;
        if (footer == null) {
            return;
        }
        // An empty list and a list with more pages both hide the footer; only a non-empty last
        // page shows the "no more" text.
        if (emptyResult) {
            footer.setVisibility(GONE);
        } else if (hasMore) {
            footer.setVisibility(GONE);
        } else {
            showFooter("没有更多了");
        }
    }

    @Override
    public void loadMoreError(int errorCode, String message) {
        loading = false;
        // Blocks loads from scrolling until the footer tap; without a footer the message is not
        // shown but the block still holds.
        error = true;
        showFooter(message);
    }
}
