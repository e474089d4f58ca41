/*
 * Looks up each required view in the source, failing at once if one is missing or of the wrong
 * type, and casts it onto the activity's fields. The three click views are found by id only and
 * kept in clickViews, because the activity has no fields for them. Every click goes to the single
 * onViewClicked, which receives the clicked view to tell them apart. unbind clears the fields and
 * listeners once and throws if called again.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

/**
 * Binds the activity's eight view fields and connects its three click targets to onViewClicked. unbind
 * undoes all of it.
 */
public class WeightWriteActivity_ViewBinding implements Unbinder {
    private WeightWriteActivity target;

    private View[] clickViews;

    @UiThread
    public WeightWriteActivity_ViewBinding(WeightWriteActivity target) {
        // Looks views up in the decor view, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WeightWriteActivity_ViewBinding(final WeightWriteActivity target, View source) {
        this.target = target;

        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
        target.mTvTitleMsg = Utils.findRequiredViewAsType(source, R.id.tv_title_msg, "field 'mTvTitleMsg'", TextView.class);
        target.mWeightRecord = Utils.findRequiredViewAsType(source, R.id.weight_record, "field 'mWeightRecord'", EditText.class);
        target.mWeightResult = Utils.findRequiredViewAsType(source, R.id.weight_result, "field 'mWeightResult'", TextView.class);
        target.mUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnit'", TextView.class);
        target.mHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'mHint'", TextView.class);
        target.mTvWarn = Utils.findRequiredViewAsType(source, R.id.tv_result_warn, "field 'mTvWarn'", TextView.class);
        target.mWaist = Utils.findRequiredViewAsType(source, R.id.waist, "field 'mWaist'", LinearLayout.class);
        // The order of ids only sets the order in clickViews. Each listener forwards whichever
        // view was actually clicked.
        int[] ids = {R.id.post_data, R.id.ll_right_bottom, R.id.ll_left_bottom};
        clickViews = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        WeightWriteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionbar = null;
        target.mTvTitleMsg = null;
        target.mWeightRecord = null;
        target.mWeightResult = null;
        target.mUnit = null;
        target.mHint = null;
        target.mTvWarn = null;
        target.mWaist = null;
        // The listeners capture target, so they are detached before clickViews is dropped.
        for (View v : clickViews) v.setOnClickListener(null);
        clickViews = null;
    }
}
