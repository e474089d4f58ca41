/*
 * Generated ButterKnife binding that connects BloodPressInputActivity's annotated fields to views
 * in its layout and sends clicks on three views to its onViewClicked. The constructor fills five
 * view fields and installs three forwarding listeners, keeping references to the clicked views so
 * unbind can detach them; unbind then clears everything and may run only once per binding.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class BloodPressInputActivity_ViewBinding implements Unbinder {
    private BloodPressInputActivity target;

    private View leftBottomView;
    private View rightBottomView;
    private View completeView;

    @UiThread
    public BloodPressInputActivity_ViewBinding(BloodPressInputActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BloodPressInputActivity_ViewBinding(final BloodPressInputActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing, and the description string names the field or
        // method in that error.
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
        target.mEdtHigh = Utils.findRequiredViewAsType(source, R.id.edt_blood_press_num, "field 'mEdtHigh'", EditText.class);
        target.mEdtLow = Utils.findRequiredViewAsType(source, R.id.edt_blood_press_num_low, "field 'mEdtLow'", EditText.class);
        target.mEdtPulse = Utils.findRequiredViewAsType(source, R.id.edt_blood_press_num_pulse, "field 'mEdtPulse'", EditText.class);
        target.mTvResult = Utils.findRequiredViewAsType(source, R.id.ky_blood_press_overall_condition_tv, "field 'mTvResult'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
        leftBottomView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the
        // complete button calls submit once rather than sending two requests.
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
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
        completeView = view;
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
        BloodPressInputActivity target = this.target;
        // Clearing target first makes a second unbind fail fast with this exception instead of
        // working on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBar = null;
        target.mEdtHigh = null;
        target.mEdtLow = null;
        target.mEdtPulse = null;
        target.mTvResult = null;

        // Listeners are detached so the views no longer keep the activity reachable through the
        // anonymous listener classes.
        leftBottomView.setOnClickListener(null);
        leftBottomView = null;
        rightBottomView.setOnClickListener(null);
        rightBottomView = null;
        completeView.setOnClickListener(null);
        completeView = null;
    }
}
