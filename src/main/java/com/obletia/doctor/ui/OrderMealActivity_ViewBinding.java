/*
 * Binds an OrderMealActivity to the views in its layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it on the activity. Three of those views get
 * a debounced click listener that forwards to the activity's onViewClicked, and the binding keeps
 * them so unbind can detach their listeners. Construction and unbind pair up: unbind clears the
 * target first, so a second call throws, and the activity's view fields are left null.
 */
package com.obletia.doctor.ui;

import android.view.View;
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
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.view.MaxHeightRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class OrderMealActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private OrderMealActivity target;

  /**
   * Views carrying listeners are held here as well, because unbind clears the activity's fields
   * before it removes the listeners.
   */
  private View ivSearchClearView;

  private View tvCarCommitView;

  private View clBottomView;

  @UiThread
  public OrderMealActivity_ViewBinding(OrderMealActivity target) {
    // Binds against the whole window decor view, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderMealActivity_ViewBinding(final OrderMealActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has another type;
    // the quoted text names the field in that error.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", ActionBar.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.cl_order_meal_root, "field 'mRoot'", ConstraintLayout.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    // The raw View is fetched first and then cast, so the same instance is stored in the field and
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'mIvSearchClear' and method 'onViewClicked'");
    target.mIvSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    ivSearchClearView = view;
    // Passes the clicked view along, so one handler serves the search clear button, the commit
    // text and the bottom bar.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mRvOrderMeal = Utils.findRequiredViewAsType(source, R.id.rv_order_meal, "field 'mRvOrderMeal'", RecyclerView.class);
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSrlOrderMeal = Utils.findRequiredViewAsType(source, R.id.srl_order_meal, "field 'mSrlOrderMeal'", SmartRefreshLayout.class);
    target.mTvOrderMealTotal = Utils.findRequiredViewAsType(source, R.id.tv_car_total, "field 'mTvOrderMealTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_car_commit, "field 'mTvOrderMealCommit' and method 'onViewClicked'");
    target.mTvOrderMealCommit = Utils.castView(view, R.id.tv_car_commit, "field 'mTvOrderMealCommit'", TextView.class);
    tvCarCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mRvCarpop = Utils.findRequiredViewAsType(source, R.id.rv_carpop, "field 'mRvCarpop'", MaxHeightRecyclerView.class);
    target.mClCarpopContainer = Utils.findRequiredViewAsType(source, R.id.cl_carpop_container, "field 'mClCarpopContainer'", ConstraintLayout.class);
    // Kept as a plain View, so no type check is made.
    target.mBlackview = Utils.findRequiredView(source, R.id.blackview, "field 'mBlackview'");
    view = Utils.findRequiredView(source, R.id.cl_bottom, "field 'mShopCarView' and method 'onViewClicked'");
    target.mShopCarView = Utils.castView(view, R.id.cl_bottom, "field 'mShopCarView'", ConstraintLayout.class);
    clBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mCarArrow = Utils.findRequiredViewAsType(source, R.id.iv_car_arrow, "field 'mCarArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderMealActivity target = this.target;
    // A second unbind, after target was cleared, fails here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the constructor stored on the activity.
    target.mActionBar = null;
    target.mRoot = null;
    target.mEtSearch = null;
    target.mIvSearchClear = null;
    target.mRvOrderMeal = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSrlOrderMeal = null;
    target.mTvOrderMealTotal = null;
    target.mTvOrderMealCommit = null;
    target.mRvCarpop = null;
    target.mClCarpopContainer = null;
    target.mBlackview = null;
    target.mShopCarView = null;
    target.mCarArrow = null;

    // Each listener captures target, so leaving it attached would keep the activity reachable from
    // its views.
    ivSearchClearView.setOnClickListener(null);
    ivSearchClearView = null;
    tvCarCommitView.setOnClickListener(null);
    tvCarCommitView = null;
    clBottomView.setOnClickListener(null);
    clBottomView = null;
  }
}
