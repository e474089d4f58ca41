/*
 * Fills the fragment's view fields from the inflated root by resource id and clears them again
 * when unbound. The constructor assigns the seven fields, and unbind can succeed only once per
 * binding.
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

public class WorkOrder1Fragment_ViewBinding implements Unbinder {
  private WorkOrder1Fragment target;

  @UiThread
  public WorkOrder1Fragment_ViewBinding(WorkOrder1Fragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view has the wrong type; the quoted field
    // description is used in that error message.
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
    WorkOrder1Fragment target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a repeat call is caught by the check above.
    this.target = null;

    // Nulling mSrlCare1 is what lets the fragment's network callbacks see that its view is gone.
    target.mEtSearch = null;
    target.mIvSearchClear = null;
    target.mElvCare1 = null;
    target.mEmptyImg = null;
    target.mEmptyHint = null;
    target.mEmptyView = null;
    target.mSrlCare1 = null;
  }
}
