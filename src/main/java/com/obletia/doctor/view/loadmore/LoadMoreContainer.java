package com.obletia.doctor.view.loadmore;

/**
 * A list that loads its rows page by page: the screen gives it a handler, then reports how each
 * page load ended.
 */
public interface LoadMoreContainer {
    /**
     * Adds the text footer that shows the load state. Without it, loads still run but nothing
     * shows their state.
     */
    void useDefaultFooter();

    /**
     * With no handler set, reaching the end loads nothing.
     */
    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * A page load ended. emptyResult: the list has no rows at all; hasMore: another page may
     * follow.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    /** A page load failed; message is shown in the footer, which then retries on a tap. */
    void loadMoreError(int errorCode, String message);
}
