/*
 * Fills UserActivity's view fields and wires the clear icon's click to onViewClicked, then undoes
 * both in unbind. The constructor looks up each view by id under a root view and keeps the clear
 * icon so its listener can be detached later. unbind clears every field and can only succeed once.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

public class UserActivity_ViewBinding implements Unbinder{
  /**
   * Set back to null on unbind, so it also marks whether unbinding has already happened.
   */
  private UserActivity target;
  
  /**
   * Kept only so that unbind can remove the listener set on it.
   */
  private View clearButton;
  
  @UiThread
  public UserActivity_ViewBinding(UserActivity activity) {
    // Uses the window's decor view as the root for all id lookups.
    this(activity, activity.getWindow().getDecorView());
  }
  
  @UiThread
  public UserActivity_ViewBinding(final UserActivity activity, View view) {
    target = activity;
    activity.mActionbar = Utils.findRequiredViewAsType(view, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    // A required lookup throws when the id is missing, and the message names the field and method
    // that needed it.
    View clearView = Utils.findRequiredView(view, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    activity.mIvSearchClear = Utils.castView(clearView, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    clearButton = clearView;
    // The debouncing listener ignores clicks that follow one another too quickly, then forwards to
    // the activity's onViewClicked.
    clearView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    activity.mEtSearch = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'mEtSearch'", EditText.class);
    activity.mClSearchBg = Utils.findRequiredViewAsType(view, R.id.layout_search, "field 'mClSearchBg'", ConstraintLayout.class);
    activity.mRecycleList = Utils.findRequiredViewAsType(view, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
    activity.mRgTags = Utils.findRequiredViewAsType(view, R.id.rg_followup_tags, "field 'mRgTags'", RadioGroup.class);
    activity.mEmptyImg = Utils.findRequiredViewAsType(view, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    activity.mEmptyHint = Utils.findRequiredViewAsType(view, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    activity.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    activity.mSwipeRefresh = Utils.findRequiredViewAsType(view, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    UserActivity activity = target;
    if (activity != null) {
      target = null;
      activity.mActionbar = null;
      activity.mIvSearchClear = null;
      activity.mEtSearch = null;
      activity.mClSearchBg = null;
      activity.mRecycleList = null;
      activity.mRgTags = null;
      activity.mEmptyImg = null;
      activity.mEmptyHint = null;
      activity.mEmptyView = null;
      activity.mSwipeRefresh = null;
      // Detaches the click listener so the view stops referencing the activity through it.
      clearButton.setOnClickListener(null);
      clearButton = null;
      return;
    } 
    // Reached when unbind is called a second time, after target has already been cleared.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
