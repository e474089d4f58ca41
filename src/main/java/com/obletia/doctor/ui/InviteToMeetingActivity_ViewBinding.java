/*
 * Binds the views of InviteToMeetingActivity's layout into its fields and sends clicks on the
 * search clear icon and the confirm button to its onViewClicked(View). The constructor looks up
 * each view by id in the source view and keeps both clickable views. unbind, which may run only
 * once, then removes their listeners and nulls the fields the constructor filled.
 */
package com.obletia.doctor.ui;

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
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class InviteToMeetingActivity_ViewBinding implements Unbinder {
  private InviteToMeetingActivity target;

  /**
   * view2131297234 is the clear icon and view2131296455 is the confirm button. Each is kept only
   * for unbind.
   */
  private View view2131297234;

  private View view2131296455;

  /**
   * The decor view is the lookup root, so this must run after setContentView, as initViews does by
   * calling ButterKnife.bind afterwards.
   */
  @UiThread
  public InviteToMeetingActivity_ViewBinding(InviteToMeetingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteToMeetingActivity_ViewBinding(final InviteToMeetingActivity target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    view2131297234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // The confirm button has no field, only a click route, so the raw view is kept without a cast.
    view = Utils.findRequiredView(source, R.id.btn_invite_ok, "method 'onViewClicked'");
    view2131296455 = view;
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
    InviteToMeetingActivity target = this.target;
    // A second unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mIvSearchClear = null;
    target.mEtSearch = null;
    target.mRecyclerView = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mRefreshLayout = null;

    // Removing the listeners drops the references to the activity that the views held through
    // them.
    view2131297234.setOnClickListener(null);
    view2131297234 = null;
    view2131296455.setOnClickListener(null);
    view2131296455 = null;
  }
}
