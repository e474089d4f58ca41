// Stand-in for FlycoDialog's BubblePopup (not served): a popup holding the given view in a rounded bubble
// with a triangle pointing at the anchor view, placed above (Gravity.TOP) or below (Gravity.BOTTOM) it and
// moved by the offset (dp).
package com.flyco.dialog.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flyco.dialog.widget.base.BaseDialog;

public class BubblePopup extends BaseDialog<BubblePopup> {
    private final View mWrappedView;
    private View mAnchorView;
    private int mGravity = Gravity.BOTTOM;
    private int mBubbleColor = Color.WHITE;
    private float mCornerRadius = 5;
    private float mOffsetX, mOffsetY;
    private float mTriangleWidth = 24, mTriangleHeight = 12;
    private FrameLayout mBubble;
    private View mTriangle;

    public BubblePopup(Context context, View wrappedView) {
        super(context, true);
        mWrappedView = wrappedView;
        widthScale(0);
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        mBubble = new FrameLayout(mContext);
        mBubble.addView(mWrappedView);
        mTriangle = new View(mContext);
        return root;
    }

    @Override
    public void setUiBeforeShow() {
        LinearLayout root = (LinearLayout) mOnCreateView;
        root.removeAllViews();
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBubbleColor);
        bg.setCornerRadius(dp2px(mCornerRadius));
        mBubble.setBackground(bg);
        int tw = dp2px(mTriangleWidth), th = dp2px(mTriangleHeight);
        Path path = new Path();
        if (mGravity == Gravity.TOP) {
            path.moveTo(0, 0); path.lineTo(tw, 0); path.lineTo(tw / 2f, th);
        } else {
            path.moveTo(0, th); path.lineTo(tw, th); path.lineTo(tw / 2f, 0);
        }
        path.close();
        ShapeDrawable triangle = new ShapeDrawable(new PathShape(path, Math.max(tw, 1), Math.max(th, 1)));
        triangle.getPaint().setColor(mBubbleColor);
        mTriangle.setBackground(triangle);
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(tw, th);
        tlp.gravity = Gravity.CENTER_HORIZONTAL;
        ViewGroup.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mGravity == Gravity.TOP) {
            root.addView(mBubble, blp);
            root.addView(mTriangle, tlp);
        } else {
            root.addView(mTriangle, tlp);
            root.addView(mBubble, blp);
        }
        if (mAnchorView != null) {
            int[] loc = new int[2];
            mAnchorView.getLocationOnScreen(loc);
            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = loc[0] + mAnchorView.getWidth() / 2 - root.getMeasuredWidth() / 2 + dp2px(mOffsetX);
            lp.y = (mGravity == Gravity.TOP ? loc[1] - root.getMeasuredHeight() : loc[1] + mAnchorView.getHeight())
                    + dp2px(mOffsetY);
            getWindow().setAttributes(lp);
        }
    }

    public BubblePopup anchorView(View anchorView) {
        mAnchorView = anchorView;
        return this;
    }

    public BubblePopup gravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public BubblePopup bubbleColor(int bubbleColor) {
        mBubbleColor = bubbleColor;
        return this;
    }

    public BubblePopup cornerRadius(float cornerRadiusDp) {
        mCornerRadius = cornerRadiusDp;
        return this;
    }

    public BubblePopup offset(float offsetXDp, float offsetYDp) {
        mOffsetX = offsetXDp;
        mOffsetY = offsetYDp;
        return this;
    }

    public BubblePopup triangleWidth(float triangleWidthDp) {
        mTriangleWidth = triangleWidthDp;
        return this;
    }

    public BubblePopup triangleHeight(float triangleHeightDp) {
        mTriangleHeight = triangleHeightDp;
        return this;
    }
}
