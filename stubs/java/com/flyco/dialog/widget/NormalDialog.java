// Stand-in for FlycoDialog's NormalDialog (not served): the BaseAlertDialog laid out as title (with a coloured
// line under it in STYLE_ONE, centred without it in STYLE_TWO), content, a divider and the button row.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;
    private int mStyle = STYLE_ONE;
    private View mVLineTitle, mVLineVertical, mVLineVertical2, mVLineHorizontal;
    private int mDividerColor = Color.parseColor("#DCDCDC");

    public NormalDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        int match = ViewGroup.LayoutParams.MATCH_PARENT, wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
        mLlContainer.addView(mTvTitle, new LinearLayout.LayoutParams(match, wrap));
        mVLineTitle = new View(mContext);
        mLlContainer.addView(mVLineTitle, new LinearLayout.LayoutParams(match, dp2px(1)));
        mTvContent.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
        mLlContainer.addView(mTvContent, new LinearLayout.LayoutParams(match, wrap));
        mVLineHorizontal = new View(mContext);
        mLlContainer.addView(mVLineHorizontal, new LinearLayout.LayoutParams(match, 1));
        LinearLayout.LayoutParams btn = new LinearLayout.LayoutParams(0, dp2px(45), 1);
        mLlBtns.addView(mTvBtnLeft, btn);
        mVLineVertical = new View(mContext);
        mLlBtns.addView(mVLineVertical, new LinearLayout.LayoutParams(1, match));
        mLlBtns.addView(mTvBtnMiddle, new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mVLineVertical2 = new View(mContext);
        mLlBtns.addView(mVLineVertical2, new LinearLayout.LayoutParams(1, match));
        mLlBtns.addView(mTvBtnRight, new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlContainer.addView(mLlBtns, new LinearLayout.LayoutParams(match, wrap));
        return mLlContainer;
    }

    @Override
    public void setUiBeforeShow() {
        super.setUiBeforeShow();
        if (mStyle == STYLE_ONE) {
            mVLineTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
            mVLineTitle.setBackgroundColor(mTitleTextColor);
        } else {
            mTvTitle.setGravity(Gravity.CENTER);
            mVLineTitle.setVisibility(View.GONE);
        }
        mVLineHorizontal.setBackgroundColor(mDividerColor);
        mVLineVertical.setBackgroundColor(mDividerColor);
        mVLineVertical2.setBackgroundColor(mDividerColor);
        mVLineVertical.setVisibility(mBtnNum == 1 ? View.GONE : View.VISIBLE);
        mVLineVertical2.setVisibility(mBtnNum == 3 ? View.VISIBLE : View.GONE);
    }

    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    public NormalDialog dividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        return this;
    }
}
