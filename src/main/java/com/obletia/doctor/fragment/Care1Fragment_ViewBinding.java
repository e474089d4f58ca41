/*
 * Connects Care1Fragment's seven view fields to the views with matching ids in the inflated
 * layout, and clears them again on unbind. Care1Fragment calls bind in onCreateView and unbind in
 * onDestroyView, so the fields are non-null only between those two calls.
 */
package com.obletia.doctor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class Care1Fragment_ViewBinding implements Unbinder {
  private Care1Fragment target;

  @UiThread
  public Care1Fragment_ViewBinding(Care1Fragment target, View source) {
    this.target = target;

    // Each lookup is a required, typed lookup: a missing id or a different view class fails
    // binding instead of leaving a null field.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mIvSearchClear = Utils.findRequiredViewAsType(source, R.id.iv_search_clear, "field 'mIvSearchClear'", ImageView.class);
    target.mElvCare1 = Utils.findRequiredViewAsType(source, R.id.elv_care1, "field 'mElvCare1'", ExpandableListView.class);
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", LinearLayout.class);
    target.mSrlCare1 = Utils.findRequiredViewAsType(source, R.id.srl_care1, "field 'mSrlCare1'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Care1Fragment target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as spent, so the check above catches a
    // second call.
    this.target = null;

    target.mEtSearch = null;
    target.mIvSearchClear = null;
    target.mElvCare1 = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSrlCare1 = null;
  }
}
