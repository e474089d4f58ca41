/*
 * Connects PerilRecordActivity's six view fields, including the empty-state views and the refresh
 * layout, to the views found by id. The one-argument constructor searches the activity's decor
 * view; each lookup fails with an exception naming the field if its view is missing or has another
 * type. unbind nulls every field and throws if the bindings were already cleared.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * <p>功能描述：  上报历史</p>
 */
public class PerilRecordActivity_ViewBinding implements Unbinder {
    private PerilRecordActivity target;

    @UiThread
    public PerilRecordActivity_ViewBinding(PerilRecordActivity target) {
        // Uses the whole window as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PerilRecordActivity_ViewBinding(PerilRecordActivity target, View source) {
        this.target = target;

        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
        target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
        target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
        target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PerilRecordActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so a repeat call is caught by the check above.
        this.target = null;

        target.mActionbar = null;
        target.mRecycleList = null;
        target.mEmptyImg = null;
        target.mEmptyHint = null;
        target.mEmptyView = null;
        target.mSwipeRefresh = null;
    }
}
