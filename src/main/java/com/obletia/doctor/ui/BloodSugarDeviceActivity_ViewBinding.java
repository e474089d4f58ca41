/*
 * Generated ButterKnife binding for BloodSugarDeviceActivity: it looks up eight view fields in the
 * layout and attaches debounced click listeners to eight views, all of which call the activity's
 * single onViewClicked. Two of the fields, mTvStart and mRlStandard, are also click targets, so
 * each is found once and then cast; the other six clickable views are kept only in this class so
 * they can be detached later. unbind reverses both steps and can be called only once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.view.RoundProgressBar;

public class BloodSugarDeviceActivity_ViewBinding implements Unbinder {
    private BloodSugarDeviceActivity target;

    private View sugarStartView;
    private View standardIntroduceView;
    private View enterDataView;
    private View leftBottomView;
    private View rightBottomView;
    private View introduceInfoView;
    private View leftView;
    private View rightView;

    @UiThread
    public BloodSugarDeviceActivity_ViewBinding(BloodSugarDeviceActivity target) {
        // Uses the window's decor view as the search root, so setContentView must have run before
        // the activity is bound.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BloodSugarDeviceActivity_ViewBinding(final BloodSugarDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
        // findRequiredViewAsType throws if the id is missing or the view found is not a
        // RoundProgressBar.
        target.mPbBs = Utils.findRequiredViewAsType(source, R.id.rb_bs_num, "field 'mPbBs'", RoundProgressBar.class);
        // The view is found untyped so the same instance can be cast into the field and also
        // stored for unbinding; castView throws if it is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_sugar_start, "field 'mTvStart' and method 'onViewClicked'");
        target.mTvStart = Utils.castView(view, R.id.tv_sugar_start, "field 'mTvStart'", TextView.class);
        sugarStartView = view;
        // Every listener passes the clicked view itself, so onViewClicked has to tell the eight
        // sources apart by their ids.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvResult = Utils.findRequiredViewAsType(source, R.id.ky_blood_sugar_result, "field 'mTvResult'", TextView.class);
        target.mTvBsBefore = Utils.findRequiredViewAsType(source, R.id.tv_bs_before, "field 'mTvBsBefore'", TextView.class);
        target.mTvBsAfter = Utils.findRequiredViewAsType(source, R.id.tv_bs_after, "field 'mTvBsAfter'", TextView.class);
        target.mIvStandard = Utils.findRequiredViewAsType(source, R.id.ky_physique_each_index, "field 'mIvStandard'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ky_physique_device_each_index_introduce, "field 'mRlStandard' and method 'onViewClicked'");
        // Same pattern: the standard-introduction view is both a RelativeLayout field and a click
        // target.
        target.mRlStandard = Utils.castView(view, R.id.ky_physique_device_each_index_introduce, "field 'mRlStandard'", RelativeLayout.class);
        standardIntroduceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here on, the clickable views have no matching field in the activity; they are
        // stored only here so unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.rl_enter_data, "method 'onViewClicked'");
        enterDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
        leftBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_right_bottom, "method 'onViewClicked'");
        rightBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ky_blood_sugar_device_introduce_info, "method 'onViewClicked'");
        introduceInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_right, "method 'onViewClicked'");
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BloodSugarDeviceActivity target = this.target;
        // A second call throws because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means any later use from the activity fails at once with a
        // NullPointerException instead of reaching views that are no longer bound.
        target.mActionBar = null;
        target.mPbBs = null;
        target.mTvStart = null;
        target.mTvResult = null;
        target.mTvBsBefore = null;
        target.mTvBsAfter = null;
        target.mIvStandard = null;
        target.mRlStandard = null;

        // Each stored view loses its listener and its reference here; this list must cover every
        // view registered in the constructor, or a remaining listener would keep the activity
        // reachable.
        sugarStartView.setOnClickListener(null);
        sugarStartView = null;
        standardIntroduceView.setOnClickListener(null);
        standardIntroduceView = null;
        enterDataView.setOnClickListener(null);
        enterDataView = null;
        leftBottomView.setOnClickListener(null);
        leftBottomView = null;
        rightBottomView.setOnClickListener(null);
        rightBottomView = null;
        introduceInfoView.setOnClickListener(null);
        introduceInfoView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        rightView.setOnClickListener(null);
        rightView = null;
    }
}
