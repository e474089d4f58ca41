/*
 * Connects WorkOrderCheckActivity's annotated fields to views found by id under the given root and
 * sends clicks on the three date controls to onViewClicked. The one-argument constructor uses the
 * window's decor view as that root. Every lookup is required, so a missing or wrongly typed view
 * fails during binding rather than later. unbind undoes this by nulling the fields and removing
 * the listeners, and a second call throws IllegalStateException.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class WorkOrderCheckActivity_ViewBinding implements Unbinder {
  private WorkOrderCheckActivity target;

  /**
   * These click views are kept so unbind can remove their listeners.
   */
  private View viewCheckPre;

  private View viewCheckNext;

  private View viewCheckCalender;

  @UiThread
  public WorkOrderCheckActivity_ViewBinding(WorkOrderCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkOrderCheckActivity_ViewBinding(final WorkOrderCheckActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mTvWorkOrderCheckDate = Utils.findRequiredViewAsType(source, R.id.tv_work_order_check_date, "field 'mTvWorkOrderCheckDate'", TextView.class);
    target.mIvWorkOrderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_work_order_avatar, "field 'mIvWorkOrderAvatar'", ImageView.class);
    target.mGPWorkOrderUser = Utils.findRequiredViewAsType(source, R.id.group_work_order_user, "field 'mGPWorkOrderUser'", Group.class);
    target.mTvWorkOrderName = Utils.findRequiredViewAsType(source, R.id.tv_work_order_name, "field 'mTvWorkOrderName'", TextView.class);
    target.mTvWorkOrderSex = Utils.findRequiredViewAsType(source, R.id.tv_work_order_sex, "field 'mTvWorkOrderSex'", TextView.class);
    target.mTvWorkOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_work_order_no, "field 'mTvWorkOrderNo'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_work_order_check_pre, "method 'onViewClicked'");
    viewCheckPre = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so one quick double tap moves the date once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_work_order_check_next, "method 'onViewClicked'");
    viewCheckNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_work_order_check_calender, "method 'onViewClicked'");
    viewCheckCalender = view;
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
    WorkOrderCheckActivity target = this.target;
    // target is cleared before anything else, so a second unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mTvWorkOrderCheckDate = null;
    target.mIvWorkOrderAvatar = null;
    target.mGPWorkOrderUser = null;
    target.mTvWorkOrderName = null;
    target.mTvWorkOrderSex = null;
    target.mTvWorkOrderNo = null;
    target.mRecyclerView = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mRefreshLayout = null;

    // Removing the listeners stops these views from keeping a reference to the activity through
    // the anonymous listeners.
    viewCheckPre.setOnClickListener(null);
    viewCheckPre = null;
    viewCheckNext.setOnClickListener(null);
    viewCheckNext = null;
    viewCheckCalender.setOnClickListener(null);
    viewCheckCalender = null;
  }
}
