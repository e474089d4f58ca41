/*
 * Connects BloodOxygenInputActivity's annotated fields to the views in its layout, and sends
 * clicks on the left-bottom, right-bottom and complete views to onViewClicked. The listeners are
 * debounced. unbind reverses both steps, nulling the fields and removing the listeners, and may
 * run only once.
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

public class BloodOxygenInputActivity_ViewBinding implements Unbinder {
    private BloodOxygenInputActivity target;

    /**
     * These views are kept only so unbind can detach their listeners.
     */
    private View viewLeftBottom;
    private View viewRightBottom;
    private View viewComplete;

    @UiThread
    public BloodOxygenInputActivity_ViewBinding(BloodOxygenInputActivity target) {
        // Uses the window's decor view as the root, so any id inside the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BloodOxygenInputActivity_ViewBinding(final BloodOxygenInputActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view has the wrong type, and the message
        // names the field.
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
        target.mEtSpo2 = Utils.findRequiredViewAsType(source, R.id.et_spo2, "field 'mEtSpo2'", EditText.class);
        target.mEtPr = Utils.findRequiredViewAsType(source, R.id.et_pr, "field 'mEtPr'", EditText.class);
        target.mEtPi = Utils.findRequiredViewAsType(source, R.id.et_pi, "field 'mEtPi'", EditText.class);
        target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_bo_result, "field 'mTvResult'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_left_bottom, "method 'onViewClicked'");
        viewLeftBottom = view;
        // The debouncing listener drops a repeat click that arrives before the previous one
        // finishes, so a double tap on complete does not submit twice.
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
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
        viewComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BloodOxygenInputActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeat call is detected even if clearing
        // fails partway.
        this.target = null;

        target.mActionBar = null;
        target.mEtSpo2 = null;
        target.mEtPr = null;
        target.mEtPi = null;
        target.mTvResult = null;

        // Removing the listeners drops the anonymous classes, which captured the target activity.
        viewLeftBottom.setOnClickListener(null);
        viewLeftBottom = null;
        viewRightBottom.setOnClickListener(null);
        viewRightBottom = null;
        viewComplete.setOnClickListener(null);
        viewComplete = null;
    }
}
