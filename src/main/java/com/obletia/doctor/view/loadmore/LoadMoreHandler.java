package com.obletia.doctor.view.loadmore;

/**
 * Called when a list's last row comes into view (or its footer is tapped after an error) and more
 * rows should be fetched.
 */
public interface LoadMoreHandler {
    /**
     * The handler must end every call with loadMoreFinish or loadMoreError on the container. Until
     * one of them is called, no further load starts.
     */
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
