/*
 * Looks up the action bar, tab strip and pager that a CareActivity needs inside a root view and
 * stores them in its fields, then clears those fields on unbind. A lookup throws if the id is
 * missing or the view has another type.
 */
package com.obletia.doctor.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class CareActivity_ViewBinding implements Unbinder {
  private CareActivity target;

  @UiThread
  public CareActivity_ViewBinding(CareActivity target) {
    // The window's decor view serves as the root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CareActivity_ViewBinding(CareActivity target, View source) {
    this.target = target;

    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", ActionBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_order, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_order, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CareActivity target = this.target;
    // Nulling target below makes a second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
