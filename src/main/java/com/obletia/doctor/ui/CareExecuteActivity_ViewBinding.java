/*
 * Wires a CareExecuteActivity to its layout. The constructor looks up thirteen views by id, stores
 * them in the activity's fields, and attaches click handlers to four of them; unbind undoes all of
 * this. The constructor must run after the activity's content view is set, because each lookup is
 * required and fails if its id is missing from the source view. The four clickable views are also
 * kept in this object's own private fields, so that unbind can detach their listeners later.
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

public class CareExecuteActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private CareExecuteActivity target;

  /**
   * Commit view held only so unbind can remove its click listener; the other three view fields
   * below serve the same purpose.
   */
  private View viewCarCommit;

  private View viewCarePre;

  private View viewCareNext;

  private View viewCareCalender;

  @UiThread
  public CareExecuteActivity_ViewBinding(CareExecuteActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's whole window
    // hierarchy can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CareExecuteActivity_ViewBinding(final CareExecuteActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error message.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", ActionBar.class);
    target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    target.mCbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'mCbAll'", CheckBox.class);
    target.mTvCarTotal = Utils.findRequiredViewAsType(source, R.id.tv_car_total, "field 'mTvCarTotal'", TextView.class);
    // The commit text view is both stored as a field and made clickable, so it is looked up once
    // as a plain View and then cast, rather than found with a typed lookup.
    view = Utils.findRequiredView(source, R.id.tv_car_commit, "field 'mTvCarCommit' and method 'onViewClicked'");
    target.mTvCarCommit = Utils.castView(view, R.id.tv_car_commit, "field 'mTvCarCommit'", TextView.class);
    viewCarCommit = view;
    // All four clickable views route to the same activity method and pass in the clicked view, so
    // the activity tells them apart by the view's id. The debouncing listener drops further clicks
    // that arrive before the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mClBottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'mClBottom'", ConstraintLayout.class);
    target.mIvUserInfoAvater = Utils.findRequiredViewAsType(source, R.id.iv_userInfo_avater, "field 'mIvUserInfoAvater'", ImageView.class);
    target.mTvUserInfoInfo = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_info, "field 'mTvUserInfoInfo'", TextView.class);
    target.mTvUserInfoBed = Utils.findRequiredViewAsType(source, R.id.tv_userInfo_bed, "field 'mTvUserInfoBed'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_care_date, "field 'mTvDate'", TextView.class);
    // The previous, next and calendar icons have no field in the activity; they are found only so
    // that click handlers can be attached.
    view = Utils.findRequiredView(source, R.id.iv_care_pre, "method 'onViewClicked'");
    viewCarePre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_care_next, "method 'onViewClicked'");
    viewCareNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_care_calender, "method 'onViewClicked'");
    viewCareCalender = view;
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
    CareExecuteActivity target = this.target;
    // Throws on a second call, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mRecycleList = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSwipeRefresh = null;
    target.mCbAll = null;
    target.mTvCarTotal = null;
    target.mTvCarCommit = null;
    target.mClBottom = null;
    target.mIvUserInfoAvater = null;
    target.mTvUserInfoInfo = null;
    target.mTvUserInfoBed = null;
    target.mTvDate = null;

    // Removing the listeners drops the anonymous callbacks that capture the activity, so these
    // views no longer keep it reachable after unbinding.
    viewCarCommit.setOnClickListener(null);
    viewCarCommit = null;
    viewCarePre.setOnClickListener(null);
    viewCarePre = null;
    viewCareNext.setOnClickListener(null);
    viewCareNext = null;
    viewCareCalender.setOnClickListener(null);
    viewCareCalender = null;
  }
}
