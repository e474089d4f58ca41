/*
 * ButterKnife binding that finds OrderListFragment's list, empty view and refresh layout by id and
 * writes them into its fields. unbind sets them back to null. findRequiredViewAsType requires each
 * id to be present in the source view with the given class.
 */
package com.obletia.doctor.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class OrderListFragment_ViewBinding implements Unbinder {
    private OrderListFragment target;

    @UiThread
    public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
        this.target = target;

        target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper public void unbind() {
        OrderListFragment target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These null fields are what the fragment's late network callbacks check to detect a
        // destroyed view.
        target.mRecycleList = null;
        target.mEmptyView = null;
        target.mSwipeRefresh = null;
    }
}
