/*
 * Binds MeetingDetailActivity's seven annotated view fields to their layout views. Clicks on the
 * copy icon and the enter button go to activity.onViewClicked(View), which tells them apart by id.
 * The two click targets are kept here so unbind() can detach their listeners; unbind() clears the
 * activity fields and may run only once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class MeetingDetailActivity_ViewBinding implements Unbinder {
  private MeetingDetailActivity target;

  private View copyView;

  private View enterView;

  @UiThread
  public MeetingDetailActivity_ViewBinding(MeetingDetailActivity activity) {
    // Searches the decor view, so setContentView must have run first, as initViews does before
    // ButterKnife.bind.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MeetingDetailActivity_ViewBinding(final MeetingDetailActivity activity, View source) {
    target = activity;

    // Each typed lookup throws IllegalStateException when the id is missing or the view has
    // another class, so the layout must contain all seven ids.
    activity.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    activity.mTvMdTitle = Utils.findRequiredViewAsType(source, R.id.tv_md_title, "field 'mTvMdTitle'", TextView.class);
    activity.mTvMdDate = Utils.findRequiredViewAsType(source, R.id.tv_md_date, "field 'mTvMdDate'", TextView.class);
    activity.mTvMdStart = Utils.findRequiredViewAsType(source, R.id.tv_md_start, "field 'mTvMdStart'", TextView.class);
    activity.mTvMdDuration = Utils.findRequiredViewAsType(source, R.id.tv_md_duration, "field 'mTvMdDuration'", TextView.class);
    activity.mTvMdEnd = Utils.findRequiredViewAsType(source, R.id.tv_md_end, "field 'mTvMdEnd'", TextView.class);
    activity.mTvMdRoomNo = Utils.findRequiredViewAsType(source, R.id.tv_md_room_no, "field 'mTvMdRoomNo'", TextView.class);
    // Click-only views are looked up untyped and not stored on the activity; a missing id throws
    // IllegalStateException here.
    View view = Utils.findRequiredView(source, R.id.iv_md_copy, "method 'onViewClicked'");
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    View view2 = Utils.findRequiredView(source, R.id.btn_md_enter, "method 'onViewClicked'");
    enterView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingDetailActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a repeat call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mActionbar = null;
    target.mTvMdTitle = null;
    target.mTvMdDate = null;
    target.mTvMdStart = null;
    target.mTvMdDuration = null;
    target.mTvMdEnd = null;
    target.mTvMdRoomNo = null;

    // Clearing the listeners releases the anonymous listeners, which hold the activity.
    copyView.setOnClickListener(null);
    copyView = null;
    enterView.setOnClickListener(null);
    enterView = null;
  }
}
