/*
 * Connects BloodPressDeviceActivity's annotated fields to views found under a root view, and sends
 * clicks on nine views to the activity's onViewClicked. The constructor assigns eight fields. Two
 * views, tv_press_num and ky_physique_each_index, are both a field and a click source: each is
 * looked up once, cast to the field's type and given a listener. The other click views are held
 * only in private fields so unbind can detach them. unbind nulls every field on the activity and
 * every listener, and throws if called again.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.view.RoundProgressBar;

public class BloodPressDeviceActivity_ViewBinding implements Unbinder {
    private BloodPressDeviceActivity target;

    /**
     * One field for each of the nine click sources. Each is set in the constructor and cleared in
     * unbind.
     */
    private View viewPressNum;
    private View viewEachIndex;
    private View viewEnterData;
    private View viewLeftBottom;
    private View viewRightBottom;
    private View viewIntroduceInfo;
    private View viewLeft;
    private View viewMiddle;
    private View viewRight;

    @UiThread
    public BloodPressDeviceActivity_ViewBinding(BloodPressDeviceActivity target) {
        // The decor view is the root, so the lookup covers the activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BloodPressDeviceActivity_ViewBinding(final BloodPressDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
        target.mPbRotate = Utils.findRequiredViewAsType(source, R.id.rb_press_num, "field 'mPbRotate'", RoundProgressBar.class);
        // Looked up once and then cast, so the same View object becomes mTvStart and also receives
        // the click listener. The cast fails with an exception naming mTvStart if the view is not
        // a TextView.
        view = Utils.findRequiredView(source, R.id.tv_press_num, "field 'mTvStart' and method 'onViewClicked'");
        target.mTvStart = Utils.castView(view, R.id.tv_press_num, "field 'mTvStart'", TextView.class);
        viewPressNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These four text views and the progress bar are assigned as fields only, with no click
        // handling.
        target.mTvDeviceState = Utils.findRequiredViewAsType(source, R.id.ky_blood_press_bluetooth_device_comment, "field 'mTvDeviceState'", TextView.class);
        target.mHighNum = Utils.findRequiredViewAsType(source, R.id.high_num, "field 'mHighNum'", TextView.class);
        target.mLowNum = Utils.findRequiredViewAsType(source, R.id.low_num, "field 'mLowNum'", TextView.class);
        target.mPulseNum = Utils.findRequiredViewAsType(source, R.id.pulse_num, "field 'mPulseNum'", TextView.class);
        // Same pattern as tv_press_num: mIvIntroduce must be an ImageView and is also a click
        // source.
        view = Utils.findRequiredView(source, R.id.ky_physique_each_index, "field 'mIvIntroduce' and method 'onViewClicked'");
        target.mIvIntroduce = Utils.castView(view, R.id.ky_physique_each_index, "field 'mIvIntroduce'", ImageView.class);
        viewEachIndex = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // From here on each view only forwards clicks. The activity tells them apart by view id
        // inside onViewClicked.
        view = Utils.findRequiredView(source, R.id.rl_enter_data, "method 'onViewClicked'");
        viewEnterData = view;
        // Each listener is debounced, so rapid repeat taps on one view reach onViewClicked only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
        viewLeftBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_right_bottom, "method 'onViewClicked'");
        viewRightBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_blood_press_device_introduce_info, "method 'onViewClicked'");
        viewIntroduceInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        viewLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_midlle, "method 'onViewClicked'");
        viewMiddle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_right, "method 'onViewClicked'");
        viewRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Must be called at most once. Any further call throws because the target has already been set
     * to null.
     */
    @Override
    @CallSuper
    public void unbind() {
        BloodPressDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before any other work, so the repeat-call check above catches a
        // second call.
        this.target = null;

        // Nulling the fields stops the activity from holding views after the bindings are
        // released.
        target.mActionBar = null;
        target.mPbRotate = null;
        target.mTvStart = null;
        target.mTvDeviceState = null;
        target.mHighNum = null;
        target.mLowNum = null;
        target.mPulseNum = null;
        target.mIvIntroduce = null;

        // Each anonymous listener captured the target activity, so removing it lets the views stop
        // referencing the activity. Every listener field is assigned in the constructor, so none
        // of them is null here on the first call.
        viewPressNum.setOnClickListener(null);
        viewPressNum = null;
        viewEachIndex.setOnClickListener(null);
        viewEachIndex = null;
        viewEnterData.setOnClickListener(null);
        viewEnterData = null;
        viewLeftBottom.setOnClickListener(null);
        viewLeftBottom = null;
        viewRightBottom.setOnClickListener(null);
        viewRightBottom = null;
        viewIntroduceInfo.setOnClickListener(null);
        viewIntroduceInfo = null;
        viewLeft.setOnClickListener(null);
        viewLeft = null;
        viewMiddle.setOnClickListener(null);
        viewMiddle = null;
        viewRight.setOnClickListener(null);
        viewRight = null;
    }
}
