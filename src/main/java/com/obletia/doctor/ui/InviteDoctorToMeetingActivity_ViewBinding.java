/*
 * Binds the views of an invite-doctor screen into the fields of an InviteDoctorToMeetingActivity
 * and sends clicks on three of them to its onViewClicked(View). The constructor looks up each view
 * by id in the source view and casts it to the field's type. It also keeps the three clickable
 * views in its own fields so that unbind can later remove their listeners. unbind may be called
 * only once, and it nulls every activity field that the constructor filled.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.view.MaxHeightRecyclerView;
import com.kunminx.linkage.LinkageRecyclerView;

public class InviteDoctorToMeetingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private InviteDoctorToMeetingActivity target;

  /**
   * view2131297234, view2131297144 and view2131297056 hold the search clear icon, the commit text
   * and the bottom container. They are kept only so unbind can remove their click listeners.
   */
  private View view2131297234;

  private View view2131297144;

  private View view2131297056;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set before this runs.
   */
  @UiThread
  public InviteDoctorToMeetingActivity_ViewBinding(InviteDoctorToMeetingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each Utils lookup throws if source lacks the id or the view has another type, so the layout
   * under source must contain every id bound here.
   */
  @UiThread
  public InviteDoctorToMeetingActivity_ViewBinding(final InviteDoctorToMeetingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mRootView'", ConstraintLayout.class);
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    // findRequiredView followed by castView, rather than findRequiredViewAsType, keeps the raw
    // View so it can both fill the field and receive a listener.
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    view2131297234 = view;
    // All three listeners call the same onViewClicked(View), so the activity has to tell the
    // clicks apart by the view passed in. The debouncing listener drops repeat clicks that arrive
    // in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mLrv = Utils.findRequiredViewAsType(source, R.id.lrv_doctor, "field 'mLrv'", LinkageRecyclerView.class);
    target.mBlackview = Utils.findRequiredView(source, R.id.blackview, "field 'mBlackview'");
    target.mTvCarpopClear = Utils.findRequiredViewAsType(source, R.id.tv_carpop_clear, "field 'mTvCarpopClear'", TextView.class);
    target.mRvCarpop = Utils.findRequiredViewAsType(source, R.id.rv_carpop, "field 'mRvCarpop'", MaxHeightRecyclerView.class);
    target.mClCarpopContainer = Utils.findRequiredViewAsType(source, R.id.cl_carpop_container, "field 'mClCarpopContainer'", ConstraintLayout.class);
    target.mTvCarTotal = Utils.findRequiredViewAsType(source, R.id.tv_car_total, "field 'mTvCarTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_car_commit, "field 'mTvCarCommit' and method 'onViewClicked'");
    target.mTvCarCommit = Utils.castView(view, R.id.tv_car_commit, "field 'mTvCarCommit'", TextView.class);
    view2131297144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_bottom, "field 'mShopCarContainer' and method 'onViewClicked'");
    target.mShopCarContainer = Utils.castView(view, R.id.cl_bottom, "field 'mShopCarContainer'", ConstraintLayout.class);
    view2131297056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCarArrow = Utils.findRequiredViewAsType(source, R.id.iv_car_arrow, "field 'mCarArrow'", ImageView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_hint, "field 'mTvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteDoctorToMeetingActivity target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mActionbar = null;
    target.mIvSearchClear = null;
    target.mEtSearch = null;
    target.mLrv = null;
    target.mBlackview = null;
    target.mTvCarpopClear = null;
    target.mRvCarpop = null;
    target.mClCarpopContainer = null;
    target.mTvCarTotal = null;
    target.mTvCarCommit = null;
    target.mShopCarContainer = null;
    target.mCarArrow = null;
    target.mTvEmpty = null;

    // The listeners are removed so the views stop holding the anonymous listeners, which capture
    // the activity.
    view2131297234.setOnClickListener(null);
    view2131297234 = null;
    view2131297144.setOnClickListener(null);
    view2131297144 = null;
    view2131297056.setOnClickListener(null);
    view2131297056 = null;
  }
}
