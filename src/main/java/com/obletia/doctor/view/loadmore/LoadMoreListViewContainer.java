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
 * Wraps the ListView (or ExpandableListView) given as its child in the layout: when the last row
 * comes into sight and more pages may follow, the handler is asked for the next page once; the
 * footer tells "loading", "no more", "empty" or the error, and a tap on it after an error retries.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private TextView footer;
    private LoadMoreHandler handler;
    private boolean loading;
    private boolean hasMore = true;
    private boolean error;

    public LoadMoreListViewContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
        if (listView == null) return;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                int extra = listView.getHeaderViewsCount() + listView.getFooterViewsCount();
                if (total > extra && first + visible >= total) {
                    tryLoadMore();
                }
            }
        });
    }

    @Override
    public void useDefaultFooter() {
        if (footer != null || listView == null) return;
        footer = new TextView(getContext());
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(v -> {
            if (error) {
                error = false;
                tryLoadMore();
            }
        });
        listView.addFooterView(footer, null, false);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        this.handler = handler;
    }

    private void tryLoadMore() {
        if (loading || !hasMore || error || handler == null) return;
        loading = true;
        showFooter("加载中...");
        handler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        error = false;
        this.hasMore = hasMore;
        if (hasMore) {
            hideFooter();
        } else if (emptyResult) {
            showFooter("暂无数据");
        } else {
            showFooter("没有更多了");
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loading = false;
        error = true;
        showFooter(errorMessage);
    }

    private void showFooter(String text) {
        if (footer == null) return;
        footer.setText(text);
        footer.setVisibility(View.VISIBLE);
    }

    private void hideFooter() {
        if (footer != null) footer.setVisibility(View.GONE);
    }
}
