// Stand-in for FlycoDialog's BaseAlertDialog (not served): an alert of a title, a content text and one to three
// buttons (left / right / middle), set through the builder calls; setUiBeforeShow applies them and wires the
// buttons (a button without its OnBtnClickL dismisses the dialog).
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected String mTitle = "温馨提示";
    protected int mTitleTextColor = Color.parseColor("#61AEDC");
    protected float mTitleTextSize = 22f;
    protected boolean mIsTitleShow = true;
    protected TextView mTvContent;
    protected String mContent;
    protected int mContentGravity = Gravity.CENTER_VERTICAL;
    protected int mContentTextColor = Color.parseColor("#383838");
    protected float mContentTextSize = 17f;
    protected int mBtnNum = 2;
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft, mTvBtnRight, mTvBtnMiddle;
    protected String mBtnLeftText = "取消", mBtnRightText = "确定", mBtnMiddleText = "继续";
    protected int mBtnLeftTextColor = Color.parseColor("#8a000000"), mBtnRightTextColor = Color.parseColor("#8a000000"),
            mBtnMiddleTextColor = Color.parseColor("#8a000000");
    protected float mBtnLeftTextSize = 15f, mBtnRightTextSize = 15f, mBtnMiddleTextSize = 15f;
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");
    protected float mCornerRadius = 3;
    protected int mBgColor = Color.parseColor("#ffffff");
    protected OnBtnClickL mOnBtnLeftClickL, mOnBtnRightClickL, mOnBtnMiddleClickL;

    public BaseAlertDialog(Context context) {
        super(context);
        widthScale(0.88f);
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = button(context);
        mTvBtnMiddle = button(context);
        mTvBtnRight = button(context);
    }

    private static TextView button(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    public void setUiBeforeShow() {
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle == null ? "" : mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        mTvBtnLeft.setText(mBtnLeftText);
        mTvBtnRight.setText(mBtnRightText);
        mTvBtnMiddle.setText(mBtnMiddleText);
        mTvBtnLeft.setTextColor(mBtnLeftTextColor);
        mTvBtnRight.setTextColor(mBtnRightTextColor);
        mTvBtnMiddle.setTextColor(mBtnMiddleTextColor);
        mTvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnLeftTextSize);
        mTvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnRightTextSize);
        mTvBtnMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnMiddleTextSize);
        mTvBtnLeft.setVisibility(mBtnNum == 1 ? View.GONE : View.VISIBLE);
        mTvBtnRight.setVisibility(mBtnNum == 1 ? View.GONE : View.VISIBLE);
        mTvBtnMiddle.setVisibility(mBtnNum == 2 ? View.GONE : View.VISIBLE);
        for (TextView b : new TextView[]{mTvBtnLeft, mTvBtnRight, mTvBtnMiddle}) {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mBtnPressColor));
            bg.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            b.setBackground(bg);
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBgColor);
        bg.setCornerRadius(dp2px(mCornerRadius));
        mLlContainer.setBackground(bg);
        mTvBtnLeft.setOnClickListener(v -> click(mOnBtnLeftClickL));
        mTvBtnRight.setOnClickListener(v -> click(mOnBtnRightClickL));
        mTvBtnMiddle.setOnClickListener(v -> click(mOnBtnMiddleClickL));
    }

    private void click(OnBtnClickL l) {
        if (l != null) {
            l.onBtnClick();
        } else {
            dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T content(String content) {
        mContent = content;
        return self();
    }

    public T contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return self();
    }

    public T contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return self();
    }

    public T btnNum(int btnNum) {
        if (btnNum < 1 || btnNum > 3) {
            throw new IllegalStateException("btnNum is [1,3]!");
        }
        mBtnNum = btnNum;
        return self();
    }

    /** One text: the left button; two: left and right; three: left, right, middle. */
    public T btnText(String... btnTexts) {
        if (btnTexts.length < 1 || btnTexts.length > 3) {
            throw new IllegalStateException(" range of param btnTexts length is [1,3]!");
        }
        mBtnLeftText = btnTexts[0];
        if (btnTexts.length >= 2) mBtnRightText = btnTexts[1];
        if (btnTexts.length == 3) mBtnMiddleText = btnTexts[2];
        return self();
    }

    public T btnTextColor(int... btnTextColors) {
        if (btnTextColors.length < 1 || btnTextColors.length > 3) {
            throw new IllegalStateException(" range of param textColors length is [1,3]!");
        }
        mBtnLeftTextColor = btnTextColors[0];
        if (btnTextColors.length >= 2) mBtnRightTextColor = btnTextColors[1];
        if (btnTextColors.length == 3) mBtnMiddleTextColor = btnTextColors[2];
        return self();
    }

    public T btnTextSize(float... btnTextSizes) {
        if (btnTextSizes.length < 1 || btnTextSizes.length > 3) {
            throw new IllegalStateException(" range of param btnTextSizes length is [1,3]!");
        }
        mBtnLeftTextSize = btnTextSizes[0];
        if (btnTextSizes.length >= 2) mBtnRightTextSize = btnTextSizes[1];
        if (btnTextSizes.length == 3) mBtnMiddleTextSize = btnTextSizes[2];
        return self();
    }

    public T btnPressColor(int btnPressColor) {
        mBtnPressColor = btnPressColor;
        return self();
    }

    public T title(String title) {
        mTitle = title;
        return self();
    }

    public T titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return self();
    }

    public T titleTextSize(float titleTextSize) {
        mTitleTextSize = titleTextSize;
        return self();
    }

    public T isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return self();
    }

    public T bgColor(int bgColor) {
        mBgColor = bgColor;
        return self();
    }

    public T cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return self();
    }

    /** One listener: the left button; two: left and right; three: left, right, middle. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        if (onBtnClickLs.length < 1 || onBtnClickLs.length > 3) {
            throw new IllegalStateException(" range of param onBtnClickLs length is [1,3]!");
        }
        mOnBtnLeftClickL = onBtnClickLs[0];
        if (onBtnClickLs.length >= 2) mOnBtnRightClickL = onBtnClickLs[1];
        if (onBtnClickLs.length == 3) mOnBtnMiddleClickL = onBtnClickLs[2];
    }
}
