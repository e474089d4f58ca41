/*
 * Binds the ListView of HealthTestItemFragment on construction, looked up by id in the given view,
 * and fails if that view is missing. unbind clears the reference.
 */
package com.obletia.doctor.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;

public class HealthTestItemFragment_ViewBinding implements Unbinder {
    private HealthTestItemFragment target;

    @UiThread
    public HealthTestItemFragment_ViewBinding(HealthTestItemFragment target, View source) {
        this.target = target;
        target.lvTestItem = Utils.findRequiredViewAsType(source, R.id.lv_test_item, "field 'lvTestItem'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HealthTestItemFragment target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.lvTestItem = null;
    }
}
