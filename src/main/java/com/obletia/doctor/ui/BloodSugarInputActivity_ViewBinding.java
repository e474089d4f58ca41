/*
 * Binds BloodSugarInputActivity's four view fields and sends clicks on the submit button and both
 * bottom views to its onViewClicked, then undoes all of it in unbind. The constructor finds each
 * view by id under source and fails if one is missing or of the wrong type. It keeps the three
 * clicked views so unbind can detach their listeners, and unbind is allowed only once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class BloodSugarInputActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private BloodSugarInputActivity target;
    private View viewSubmitBtn;
    private View viewLeftBottom;
    private View viewRightBottom;

    @UiThread
    public BloodSugarInputActivity_ViewBinding(BloodSugarInputActivity target) {
        // Uses the window's decor view as root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BloodSugarInputActivity_ViewBinding(final BloodSugarInputActivity target, View source) {
        this.target = target;

        View view;
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
        target.mEdtBs = Utils.findRequiredViewAsType(source, R.id.ky_blood_sugar_enter_blood_sugar_edit, "field 'mEdtBs'", EditText.class);
        target.mRg = Utils.findRequiredViewAsType(source, R.id.ky_blood_sugar_measure_time_rg_eat, "field 'mRg'", RadioGroup.class);
        target.mTvResult = Utils.findRequiredViewAsType(source, R.id.ky_blood_sugar_overall_condition_btn, "field 'mTvResult'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ky_blood_sugar_enter_submit_btn, "method 'onViewClicked'");
        viewSubmitBtn = view;
        // DebouncingOnClickListener drops a second click arriving before its shared flag is reset
        // on the main thread, so a fast double tap on submit posts once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
        viewLeftBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_right_bottom, "method 'onViewClicked'");
        viewRightBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BloodSugarInputActivity target = this.target;
        // A second call fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBar = null;
        target.mEdtBs = null;
        target.mRg = null;
        target.mTvResult = null;

        // Removing the listeners stops these views from keeping the activity reachable through the
        // anonymous listeners after unbinding.
        viewSubmitBtn.setOnClickListener(null);
        viewSubmitBtn = null;
        viewLeftBottom.setOnClickListener(null);
        viewLeftBottom = null;
        viewRightBottom.setOnClickListener(null);
        viewRightBottom = null;
    }
}
