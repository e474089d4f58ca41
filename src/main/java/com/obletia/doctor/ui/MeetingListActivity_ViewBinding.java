/*
 * Binds MeetingListActivity's annotated fields to views in the given root. It attaches a debounced
 * listener to the booking button that calls the no-argument onViewClicked(). That button is kept
 * in actionButtonView so unbind() can remove its listener; unbind() nulls the activity's fields
 * and throws if called a second time.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class MeetingListActivity_ViewBinding implements Unbinder {
  private MeetingListActivity target;

  private View actionButtonView;

  @UiThread
  public MeetingListActivity_ViewBinding(MeetingListActivity activity) {
    // The decor view is the search root, so the content view must be set before binding.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MeetingListActivity_ViewBinding(final MeetingListActivity activity, View source) {
    target = activity;

    // Each required lookup throws IllegalStateException when the id is missing or the view has
    // another type, so the layout must contain all seven ids.
    activity.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    activity.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
    activity.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    activity.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    activity.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    // The button is both stored in mBtn and given a listener, so it is fetched once and then cast.
    View view = Utils.findRequiredView(source, R.id.btn_menu_record, "field 'mBtn' and method 'onViewClicked'");
    activity.mBtn = Utils.castView(view, R.id.btn_menu_record, "field 'mBtn'", AppCompatButton.class);
    actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked();
      }
    });
    activity.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeetingListActivity target = this.target;
    // A null target means unbind already ran; the repeat call throws instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mActionbar = null;
    target.mRecycleList = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mBtn = null;
    target.mSwipeRefresh = null;

    // Removing the listener releases the anonymous listener, which captures the activity.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}
