package com.obletia.doctor.base.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * The pull-to-refresh list that also loads more: pulled down from its top it asks the listener to refresh; when
 * load-more is enabled and the last row comes into view it asks for the next page (once, until stopLoadMore).
 * showNoMoreData ends the paging; a refresh restores it.
 */
public class KYPullToRefreshMoreListView extends KYPullToRefreshListView {

    /** Told when the user pulls to refresh or reaches the end of the list. */
    public interface PullToRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private PullToRefreshListener listener;
    private TextView footer;
    private boolean loadEnabled;
    private boolean loading;
    private boolean noMore;
    private String refreshTime;

    public KYPullToRefreshMoreListView(Context context) {
        super(context);
        init(context);
    }

    public KYPullToRefreshMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setText("上拉加载更多");
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // total includes the header and footer rows, so total > 2 means at least one data
                // row. loading is set before the call, so later scroll events don't ask again.
                if (loadEnabled && !loading && !noMore && listener != null && total > 2 && first + visible >= total) {
                    loading = true;
                    footer.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
    }

    /**
     * listener must not be null: the wrapper calls it without a check when a refresh starts.
     */
    public void setOnPullToRefreshListener(final PullToRefreshListener listener) {
        this.listener = listener;
        super.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh clears noMore before the screen reloads, so paging can start again.
                noMore = false;
                footer.setText("上拉加载更多");
                listener.onRefresh();
            }
        });
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        // A hidden footer is still a list row and still counts in total.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopLoadMore() {
        loading = false;
        // After showNoMoreData the footer keeps its "no more data" text.
        if (!noMore) {
            footer.setText("上拉加载更多");
        }
    }

    public void showNoMoreData() {
        noMore = true;
        loading = false;
        footer.setText("没有更多数据了");
    }

    public void setRefreshTime(String time) {
        // Only stored here; the list never displays it.
        refreshTime = time;
    }

    public String getRefreshTime() {
        return refreshTime;
    }
}
