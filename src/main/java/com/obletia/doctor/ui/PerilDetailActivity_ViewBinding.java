/*
 * Connects PerilDetailActivity's six view fields to the views found by id. Given only the
 * activity, it searches the window's decor view, and each required lookup fails with an exception
 * naming the field if its view is missing or has the wrong type. unbind nulls all six fields and
 * can run only once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

/**
 * <p>功能描述：  隐患上报详情</p>
 */
public class PerilDetailActivity_ViewBinding implements Unbinder {
    private PerilDetailActivity target;

    @UiThread
    public PerilDetailActivity_ViewBinding(PerilDetailActivity target) {
        // Uses the whole window as the search root for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PerilDetailActivity_ViewBinding(PerilDetailActivity target, View source) {
        this.target = target;

        target.tvPerilContent = Utils.findRequiredViewAsType(source, R.id.tv_peril_content, "field 'tvPerilContent'", TextView.class);
        target.gvPeril = Utils.findRequiredViewAsType(source, R.id.gv_peril, "field 'gvPeril'", RecyclerView.class);
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
        target.rvPerilItem = Utils.findRequiredViewAsType(source, R.id.rv_peril_item, "field 'rvPerilItem'", RecyclerView.class);
        target.tvPerilResult = Utils.findRequiredViewAsType(source, R.id.tv_peril_result, "field 'tvPerilResult'", TextView.class);
        target.tvPerilMethod = Utils.findRequiredViewAsType(source, R.id.tv_peril_method, "field 'tvPerilMethod'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PerilDetailActivity target = this.target;
        // A second unbind call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so any later call is detected by the check above.
        this.target = null;

        target.tvPerilContent = null;
        target.gvPeril = null;
        target.mActionBar = null;
        target.rvPerilItem = null;
        target.tvPerilResult = null;
        target.tvPerilMethod = null;
    }
}
