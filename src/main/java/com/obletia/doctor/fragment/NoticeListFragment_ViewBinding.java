/*
 * Connects NoticeListFragment's four view fields to the inflated layout. The constructor looks up
 * each id in the source view and throws if a view is missing or of the wrong type, and unbind sets
 * the fields back to null. The fragment's onDestroyView calls unbind, and its network callbacks
 * rely on the null mSwipeRefresh that results.
 */
package com.obletia.doctor.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.obletia.doctor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class NoticeListFragment_ViewBinding implements Unbinder {
  private NoticeListFragment target;

  @UiThread
  public NoticeListFragment_ViewBinding(NoticeListFragment target, View source) {
    this.target = target;

    target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    NoticeListFragment target = this.target;
    // A second unbind throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleList = null;
    target.mEmptyView = null;
    target.mEmptyHint = null;
    target.mSwipeRefresh = null;
  }
}
