package com.obletia.doctor.view.loadmore;

/**
 * Asked to load the next page when a LoadMoreContainer's list reaches its end.
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer container);
}
