/*
 * Binds UsersFragment's views. The constructor looks up each required view in the inflated layout,
 * assigns it to the matching fragment field, and routes clicks on cl_right to onViewClicked
 * through a debouncing listener. unbind reverses this by nulling the fields and the click
 * listener, and it works only once.
 */
package com.obletia.doctor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.obletia.doctor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UsersFragment_ViewBinding implements Unbinder {
  private UsersFragment target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View clRightView;

  @UiThread
  public UsersFragment_ViewBinding(final UsersFragment fragment, View source) {
    target = fragment;

    // Each lookup requires the view to exist with the given type; the quoted field name goes into
    // the error raised otherwise.
    fragment.mTvUnread = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.unread_msg_number, "field 'mTvUnread'", TextView.class);
    fragment.mRecycleList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'mRecycleList'", RecyclerView.class);
    fragment.mEmptyImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    fragment.mEmptyHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    fragment.mEmptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    fragment.mSwipeRefresh = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    fragment.mEtSearch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    fragment.mIvSearchClear = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    View view = butterknife.internal.Utils.findRequiredView(source, R.id.cl_right, "method 'onViewClicked'");
    clRightView = view;
    // Debouncing drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the fragment's network callbacks see mSwipeRefresh as null and return
    // early.
    target.mTvUnread = null;
    target.mRecycleList = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSwipeRefresh = null;
    target.mEtSearch = null;
    target.mIvSearchClear = null;

    // Removing the listener drops the fragment reference that the view's listener captured.
    clRightView.setOnClickListener(null);
    clRightView = null;
  }
}
