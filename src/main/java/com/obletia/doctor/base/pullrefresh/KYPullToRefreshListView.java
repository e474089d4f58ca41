/*
 * Turns downward drags at the top of the list into a growing header and, on release past a
 * threshold, into one refresh. onTouchEvent carries the last raw Y from event to event, resizes
 * the header on each move while the first row is visible, and on any other action either holds the
 * header open and calls the listener or folds it away. The refreshing flag is set there and
 * cleared only by onRefreshComplete, and it blocks further pulls until the screen ends the
 * refresh.
 */
package com.obletia.doctor.base.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down from its top: its first row is a
 * PullToRefreshListViewHeader (so list positions of the data rows start at 1). Released beyond the
 * header's full height, it calls the listener's onRefresh; the screen ends it with
 * onRefreshComplete.
 */
public class KYPullToRefreshListView extends ListView {

    /** Told when the user pulls the list to refresh. */
    public interface OnPullToRefreshListener {
        void onRefresh();
    }

    /**
     * Finger travel is divided by this, so a 90 px drag grows the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;
    private static final int READY_HEIGHT_DP = 60;

    private PullToRefreshListViewHeader header;
    private OnPullToRefreshListener listener;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked, so the next event
     * seeds it.
     */
    private float lastY = -1;
    private boolean refreshing;

    public KYPullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public KYPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        header = new PullToRefreshListViewHeader(context);
        // Added as an unselectable header, which shifts the adapter positions of the data rows by
        // one.
        addHeaderView(header, null, false);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
    }

    private int readyHeight() {
        // On a density 3 screen, 60 dp gives 180 px.
        return (int) (READY_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when no ACTION_DOWN reached this method, so the first move gives a delta of
        // zero instead of a jump measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Runs only while idle and scrolled to the top. A downward move opens the header,
                // and once it is partly open, upward moves shrink it too.
                if (!refreshing && getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || delta > 0)) {
                    // Example: header at 100 px and finger 36 px up gives -36 / 1.8 = -20, so the
                    // new height is 80. The max with 0 keeps the height from going negative.
                    int height = Math.max(0, (int) (delta / PULL_RATIO) + header.getVisiableHeight());
                    header.setVisiableHeight(height);
                    header.setState(height > readyHeight() ? PullToRefreshListViewHeader.STATE_READY
                            : PullToRefreshListViewHeader.STATE_NORMAL);
                    setSelection(0);
                }
                break;
            default:
                // Up, cancel and every other action end the gesture.
                lastY = -1;
                if (!refreshing && header.getVisiableHeight() > readyHeight()) {
                    refreshing = true;
                    header.setState(PullToRefreshListViewHeader.STATE_REFRESHING);
                    // The header stays at the ready height for the whole refresh, not where the
                    // finger left it.
                    header.setVisiableHeight(readyHeight());
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    header.setVisiableHeight(0);
                }
                break;
        }
        // The list still handles every event, so normal scrolling and clicks go on.
        return super.onTouchEvent(ev);
    }

    /** Ends a refresh: the header folds away. */
    public void onRefreshComplete() {
        refreshing = false;
        header.setState(PullToRefreshListViewHeader.STATE_NORMAL);
        header.setVisiableHeight(0);
    }
}
