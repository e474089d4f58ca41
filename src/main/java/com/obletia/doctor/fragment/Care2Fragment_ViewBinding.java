/*
 * Connects Care2Fragment's bound fields and its onViewClicked handler to views in the inflated
 * layout, and undoes that later. The constructor looks up each view by id, casts it to the field's
 * type and stores it on the fragment. It also attaches a click listener that forwards to
 * onViewClicked for five ids. The views that carry listeners are kept in fields so unbind() can
 * detach them. unbind() can succeed once: it nulls every view field on the fragment and on itself.
 */
package com.obletia.doctor.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class Care2Fragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(). A second unbind() then finds null and throws.
   */
  private Care2Fragment target;

  /**
   * These view fields exist only so unbind() can remove the click listeners.
   */
  private View viewSearchClear;

  private View viewCare2Pre;

  private View viewCare2Next;

  private View viewCarCommit;

  private View viewCare2Calender;

  @UiThread
  public Care2Fragment_ViewBinding(final Care2Fragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field when the id is absent or the view
    // has another type, so layout mismatches surface at bind time.
    target.mTvCare2Date = Utils.findRequiredViewAsType(source, R.id.tv_care2_date, "field 'mTvCare2Date'", TextView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    // Lookup and cast are separate here because the same view takes both the field and a click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    viewSearchClear = view;
    // The debouncing listener suppresses a second click that comes right after the first, so one
    // tap cannot run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mCbCare2All = Utils.findRequiredViewAsType(source, R.id.cb_care2_all, "field 'mCbCare2All'", CheckBox.class);
    target.mTvCarTotal = Utils.findRequiredViewAsType(source, R.id.tv_car_total, "field 'mTvCarTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_car_commit, "field 'mTvCarCommit' and method 'onViewClicked'");
    target.mTvCarCommit = Utils.castView(view, R.id.tv_car_commit, "field 'mTvCarCommit'", TextView.class);
    viewCarCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mClBottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'mClBottom'", ConstraintLayout.class);
    // These ids only have a click handler, so no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.iv_care2_pre, "method 'onViewClicked'");
    viewCare2Pre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_care2_next, "method 'onViewClicked'");
    viewCare2Next = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_care2_calender, "method 'onViewClicked'");
    viewCare2Calender = view;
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
    Care2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what the fragment's network callbacks detect through mRefreshLayout
    // == null.
    target.mTvCare2Date = null;
    target.mEtSearch = null;
    target.mIvSearchClear = null;
    target.mRecyclerView = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mRefreshLayout = null;
    target.mCbCare2All = null;
    target.mTvCarTotal = null;
    target.mTvCarCommit = null;
    target.mClBottom = null;

    // Each listener holds the fragment, so detaching it keeps the views from referencing the
    // fragment after unbind.
    viewSearchClear.setOnClickListener(null);
    viewSearchClear = null;
    viewCarCommit.setOnClickListener(null);
    viewCarCommit = null;
    viewCare2Pre.setOnClickListener(null);
    viewCare2Pre = null;
    viewCare2Next.setOnClickListener(null);
    viewCare2Next = null;
    viewCare2Calender.setOnClickListener(null);
    viewCare2Calender = null;
  }
}
