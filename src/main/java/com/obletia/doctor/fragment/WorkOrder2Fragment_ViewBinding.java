/*
 * Connects WorkOrder2Fragment to its layout: the constructor looks up the six views the fragment
 * uses and sends clicks on the three date controls to onViewClicked, and unbind reverses all of
 * it. ButterKnife.bind in the fragment's onCreateView creates it, and the fragment calls unbind
 * from onDestroyView.
 */
package com.obletia.doctor.fragment;

import android.view.View;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class WorkOrder2Fragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as cleared.
   */
  private WorkOrder2Fragment target;

  /**
   * The clicked views are kept only so unbind can remove their listeners.
   */
  private View preView;

  private View nextView;

  private View calendarView;

  @UiThread
  public WorkOrder2Fragment_ViewBinding(final WorkOrder2Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has another type.
    target.mTvCare2Date = Utils.findRequiredViewAsType(source, R.id.tv_care2_date, "field 'mTvCare2Date'", TextView.class);
    target.mCLSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'mCLSearch'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_care2_pre, "method 'onViewClicked'");
    preView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap moves the date only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_care2_next, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_care2_calender, "method 'onViewClicked'");
    calendarView = view;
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
    WorkOrder2Fragment target = this.target;
    // A second unbind throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls are what the fragment's network callbacks check before touching the refresh
    // layout.
    target.mTvCare2Date = null;
    target.mCLSearch = null;
    target.mRecyclerView = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mRefreshLayout = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    preView.setOnClickListener(null);
    preView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    calendarView.setOnClickListener(null);
    calendarView = null;
  }
}
