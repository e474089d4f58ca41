package com.obletia.doctor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obletia.doctor.R;

/**
 * Binds the fragment's annotated fields and click handlers to views in the inflated layout.
 * unbind() reverses that exactly once.
 */
public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * The clickable views are kept so unbind() can remove the listeners that would otherwise still
   * hold the target.
   */
  private View viewRefresh;

  private View view110;

  private View viewScan;

  private View viewActionbar;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, so a layout change
    // surfaces at bind time instead of as a later NullPointerException.
    target.mTvUnread = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_unread, "field 'mTvUnread'", TextView.class);
    target.mRvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRvMain'", RecyclerView.class);
    target.mTvMain = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'mTvMain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_main_refresh, "field 'mTvRefresh' and method 'onViewClicked'");
    target.mTvRefresh = Utils.castView(view, R.id.tv_main_refresh, "field 'mTvRefresh'", TextView.class);
    viewRefresh = view;
    // A debouncing listener drops rapid repeat taps, so one quick double tap does not start two
    // requests or two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.main_banner, "field 'mBanner'", BGABanner.class);
    view = Utils.findRequiredView(source, R.id.iv_order_110, "field 'mIv110' and method 'onViewClicked'");
    target.mIv110 = Utils.castView(view, R.id.iv_order_110, "field 'mIv110'", ImageView.class);
    view110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mGroupBanner = Utils.findRequiredViewAsType(source, R.id.group_top_banner, "field 'mGroupBanner'", Group.class);
    view = Utils.findRequiredView(source, R.id.fab_main_scan, "field 'mQRScan' and method 'onViewClicked'");
    target.mQRScan = Utils.castView(view, R.id.fab_main_scan, "field 'mQRScan'", FloatingActionButton.class);
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The actionbar is bound only for its click; no field stores it.
    view = Utils.findRequiredView(source, R.id.actionbar, "method 'onViewClicked'");
    viewActionbar = view;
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
    MainFragment target = this.target;
    // Clearing target first makes a second unbind() fail here instead of dereferencing views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvUnread = null;
    target.mRvMain = null;
    target.mTvMain = null;
    target.mTvRefresh = null;
    target.mBanner = null;
    target.mIv110 = null;
    target.mGroupBanner = null;
    target.mQRScan = null;

    // The listeners are removed so the views stop referencing the fragment through the anonymous
    // click handlers.
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    view110.setOnClickListener(null);
    view110 = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewActionbar.setOnClickListener(null);
    viewActionbar = null;
  }
}
