/*
 * Connects RehabilitationExecuteActivity's view fields to the views in its layout, and routes
 * clicks on five views to the activity's onViewClicked. The clicked view is passed along so the
 * activity can tell the five apart. The constructor does all lookups and listener setup at once.
 * unbind reverses this by clearing the activity's fields and detaching the listeners. The two
 * clickable text views are stored both in activity fields and here, while the three image buttons
 * are stored only here, because unbind needs each clicked view to remove its listener.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RehabilitationExecuteActivity_ViewBinding implements Unbinder {
  private RehabilitationExecuteActivity target;

  /**
   * Each clickable view is kept here so unbind can detach its listener; the image views have no
   * activity field to reach them through.
   */
  private View viewCarCommit;

  private View viewCarCancel;

  private View viewCarePre;

  private View viewCareNext;

  private View viewCareCalender;

  @UiThread
  public RehabilitationExecuteActivity_ViewBinding(RehabilitationExecuteActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout. This
    // must run after the layout has been set, or the required views are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RehabilitationExecuteActivity_ViewBinding(final RehabilitationExecuteActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time, naming the field, when the id is absent or the
    // view has another type. A layout change therefore shows up at once instead of as a null
    // later.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
    target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    target.mCbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'mCbAll'", CheckBox.class);
    target.mTvCarTotal = Utils.findRequiredViewAsType(source, R.id.tv_car_total, "field 'mTvCarTotal'", TextView.class);
    // The description names both the field and the method, so a missing view is reported against
    // both uses.
    view = Utils.findRequiredView(source, R.id.tv_car_commit, "field 'mTvCarCommit' and method 'onViewClicked'");
    target.mTvCarCommit = Utils.castView(view, R.id.tv_car_commit, "field 'mTvCarCommit'", TextView.class);
    viewCarCommit = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_car_cancel, "field 'mTvCarCancel' and method 'onViewClicked'");
    target.mTvCarCancel = Utils.castView(view, R.id.tv_car_cancel, "field 'mTvCarCancel'", TextView.class);
    viewCarCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mClBottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'mClBottom'", ConstraintLayout.class);
    target.mIvUserInfoAvater = Utils.findRequiredViewAsType(source, R.id.iv_item_group_rehabilitation, "field 'mIvUserInfoAvater'", ImageView.class);
    target.mTvUserInfoInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_group_rehabilitation_name, "field 'mTvUserInfoInfo'", TextView.class);
    target.mTvUserInfoBed = Utils.findRequiredViewAsType(source, R.id.tv_item_group_rehabilitation_no, "field 'mTvUserInfoBed'", TextView.class);
    target.mTvUserRemark = Utils.findRequiredViewAsType(source, R.id.tv_item_group_rehabilitation_remark, "field 'mTvUserRemark'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_care_date, "field 'mTvDate'", TextView.class);
    // Bound for the click only; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.iv_care_pre, "method 'onViewClicked'");
    viewCarePre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_care_next, "method 'onViewClicked'");
    viewCareNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_care_calender, "method 'onViewClicked'");
    viewCareCalender = view;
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
    RehabilitationExecuteActivity target = this.target;
    // A second unbind throws. target is cleared first, so the binding no longer refers to the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object lives on.
    target.mActionBar = null;
    target.mRecycleList = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSwipeRefresh = null;
    target.mCbAll = null;
    target.mTvCarTotal = null;
    target.mTvCarCommit = null;
    target.mTvCarCancel = null;
    target.mClBottom = null;
    target.mIvUserInfoAvater = null;
    target.mTvUserInfoInfo = null;
    target.mTvUserInfoBed = null;
    target.mTvUserRemark = null;
    target.mTvDate = null;

    // Removing the listeners releases the anonymous listeners, each of which holds the activity
    // through target.
    viewCarCommit.setOnClickListener(null);
    viewCarCommit = null;
    viewCarCancel.setOnClickListener(null);
    viewCarCancel = null;
    viewCarePre.setOnClickListener(null);
    viewCarePre = null;
    viewCareNext.setOnClickListener(null);
    viewCareNext = null;
    viewCareCalender.setOnClickListener(null);
    viewCareCalender = null;
  }
}
