/*
 * A ScrollView that lets its first child be pulled past the top or bottom edge and springs it back
 * on release. Touches go to handleTouch before normal scrolling; while the scroll position is at
 * an edge, each move shifts the child's layout by half the finger travel and keeps its first
 * bounds in originalRect, whose emptiness means no offset. On ACTION_UP resetPosition animates
 * back over 200 ms and restores those bounds.
 */
package com.obletia.doctor.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

    // 实际的唯一子 View
    private View contentView;

    private float lastY;
    private Rect originalRect = new Rect();

    // 是否需要记录事件
    private boolean isPulling = false;


    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs contentView set and a saved rect; clearing the rect afterwards makes hasOffset false.
     */
    public void resetPosition() {
        TranslateAnimation ta = new TranslateAnimation(0, 0, contentView.getTop(),
                originalRect.top);
        ta.setDuration(200);
        contentView.startAnimation(ta);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right,
                originalRect.bottom);
        originalRect.setEmpty();
    }

    public void handleTouch(MotionEvent event) {
        int y = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up; the first move of a gesture is zeroed because
                // ACTION_DOWN does not update lastY, which may still hold the previous gesture.
                y = (int) (lastY - event.getY());

                if (!isPulling) {
                    y = 0;
                }

                lastY = event.getY();


                if (this.isAtEdge()) {
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(),
                                contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    }

                    // Half the travel, truncated toward zero: a finger moving down 40 pixels (y =
                    // -40) lowers the child by 20, and y = -3 moves it by 1.
                    contentView.layout(contentView.getLeft(),
                            contentView.getTop() - y / 2,
                            contentView.getRight(),
                            contentView.getBottom() - y / 2);

                }

                isPulling = true;


                break;
            case MotionEvent.ACTION_UP:
                if (this.hasOffset()) {
                    resetPosition();
                }
                isPulling = false;
                break;
        }
    }

    public boolean hasOffset() {
        return !originalRect.isEmpty();
    }

    public boolean isAtEdge() {
        // Largest scrollY: a child 1500 tall in a 1000-pixel view with no padding gives 500, so
        // the edges are scrollY 0 and 500.
        int totalHeight = contentView.getMeasuredHeight() - getHeight() + getPaddingBottom() + getPaddingTop();
        int scrollY = getScrollY();
        return (scrollY == 0 || scrollY == totalHeight);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a child the gesture is plain scrolling; either way the event still reaches
        // ScrollView.
        if (contentView != null) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }


}
