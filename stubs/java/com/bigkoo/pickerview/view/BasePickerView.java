// Stand-in for Android-PickerView's BasePickerView (not on Maven Central): a picker shown in a dialog, at the
// bottom of the screen (or centred in dialog mode), with a bar of "取消", the title and "确定" above the wheels
// (android.widget.NumberPicker here). "确定" hands the selection to the subclass, then closes. The buttons carry the
// platform dialogs' ids (button1 确定, button2 取消), so they can be found by name.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BasePickerView {
    protected final Context context;
    protected Dialog dialog;
    protected LinearLayout wheels;
    protected TextView tvTitle;
    protected String title = "";
    protected boolean outSideCancelable = true;
    protected boolean dialogMode;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    private void create() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = barButton("取消");
        cancel.setId(android.R.id.button2);
        cancel.setOnClickListener(v -> dismiss());
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        TextView submit = barButton("确定");
        submit.setId(android.R.id.button1);
        submit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initWheels();
        dialog.setContentView(root);
    }

    private TextView barButton(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#057dff"));
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** Builds the wheels into {@link #wheels}. */
    protected abstract void initWheels();

    /** Refreshes the wheels from the current data and selection. */
    protected abstract void applyData();

    /** Reports the selection to the listener. */
    protected abstract void returnData(View submit);

    public void setTitleText(String text) {
        title = text == null ? "" : text;
        if (tvTitle != null) tvTitle.setText(title);
    }

    public void show() {
        if (dialog == null) create();
        tvTitle.setText(title);
        applyData();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(dialogMode ? (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f)
                : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(dialogMode ? Gravity.CENTER : Gravity.BOTTOM);
    }

    /** The animation flag is kept for the callers; the dialog shows the same either way. */
    public void show(boolean withAnim) {
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
