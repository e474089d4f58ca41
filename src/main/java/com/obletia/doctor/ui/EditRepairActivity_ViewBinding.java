/*
 * Looks up each view the edit-repair screen needs from a source view, stores it in the activity's
 * fields, and forwards text changes in the repair-detail box to the activity's onTextChanged. The
 * one-argument constructor uses the window's decor view as the source. unbind clears every field
 * and detaches the text watcher, and a second call throws.
 */
package com.obletia.doctor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

public class EditRepairActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private EditRepairActivity target;

  /**
   * Kept with the watcher so that unbind can remove that exact listener from that exact view.
   */
  private View repairDetailView;

  private TextWatcher repairDetailTextWatcher;

  @UiThread
  public EditRepairActivity_ViewBinding(EditRepairActivity target) {
    // The decor view is the top of the window's hierarchy, so every id below is searched for
    // across the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditRepairActivity_ViewBinding(final EditRepairActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, and the
    // message names the quoted field, so a layout mismatch shows up at bind time rather than later
    // as a null field.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'rootView'", ConstraintLayout.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", ActionBar.class);
    target.dropdownButton = Utils.findRequiredViewAsType(source, R.id.tv_edit_repair_filter, "field 'dropdownButton'", DropdownButton.class);
    target.mask = Utils.findRequiredView(source, R.id.mask_edit_repair, "field 'mask'");
    target.dcv1 = Utils.findRequiredViewAsType(source, R.id.dcv1, "field 'dcv1'", DropdownColumnView.class);
    target.etRepairPositionDetail = Utils.findRequiredViewAsType(source, R.id.et_edit_repair_position_detail, "field 'etRepairPositionDetail'", EditText.class);
    // Looked up as a plain View first because this view serves both the field and the listener;
    // the description names both for the failure message.
    view = Utils.findRequiredView(source, R.id.et_edit_repair_detail, "field 'etRepairDetail' and method 'onTextChanged'");
    target.etRepairDetail = Utils.castView(view, R.id.et_edit_repair_detail, "field 'etRepairDetail'", EditText.class);
    repairDetailView = view;
    repairDetailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the new text is passed on: start, before and count are dropped, and the other two
        // callbacks do nothing.
        target.onTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(repairDetailTextWatcher);
    target.gvRepair = Utils.findRequiredViewAsType(source, R.id.gv_edit_repair, "field 'gvRepair'", RecyclerView.class);
    target.btnRepairOk = Utils.findRequiredViewAsType(source, R.id.btn_edit_repair_ok, "field 'btnRepairOk'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRepairActivity target = this.target;
    // Checked before target is cleared, so a second call fails instead of touching an activity
    // that is already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.actionBar = null;
    target.dropdownButton = null;
    target.mask = null;
    target.dcv1 = null;
    target.etRepairPositionDetail = null;
    target.etRepairDetail = null;
    target.gvRepair = null;
    target.btnRepairOk = null;

    ((TextView) repairDetailView).removeTextChangedListener(repairDetailTextWatcher);
    repairDetailTextWatcher = null;
    repairDetailView = null;
  }
}
