package com.obletia.doctor.view.loadmore;

/**
 * A list holder that asks its LoadMoreHandler for the next page when the list is scrolled to its
 * end, and shows the state of that load in a footer.
 */
public interface LoadMoreContainer {
    /** Adds the default footer (a line of text) under the list. */
    void useDefaultFooter();

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * Ends a load. emptyResult: the page brought nothing; hasMore: more pages may follow, so the
     * next scroll to the end loads again.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    /** Ends a load that failed; a tap on the footer tries again. */
    void loadMoreError(int errorCode, String errorMessage);
}
