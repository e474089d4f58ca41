/*
 * Binds RepairActivity's view fields to views looked up by id under a root view, and forwards text
 * changes in the detail field to the activity's onTextChanged(CharSequence). The constructors fill
 * the fields, and unbind() clears them and removes the watcher; a second unbind throws because the
 * target is already null.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

import fj.dropdownmenu.lib.view.DropdownButton;
import fj.dropdownmenu.lib.view.DropdownColumnView;

public class RepairActivity_ViewBinding implements Unbinder {
  private RepairActivity target;

  private View etRepairDetailView;

  private TextWatcher etRepairDetailTextWatcher;

  @UiThread
  public RepairActivity_ViewBinding(RepairActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set;
    // initLayout calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepairActivity_ViewBinding(final RepairActivity target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.dropdownButton = Utils.findRequiredViewAsType(source, R.id.tv_repair_filter, "field 'dropdownButton'", DropdownButton.class);
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    target.dcv1 = Utils.findRequiredViewAsType(source, R.id.dcv1, "field 'dcv1'", DropdownColumnView.class);
    target.etRepairPositionDetail = Utils.findRequiredViewAsType(source, R.id.et_repair_position_detail, "field 'etRepairPositionDetail'", EditText.class);
    // Throws if the id is missing; the description names the field and the method so the error
    // message says what was being bound.
    view = Utils.findRequiredView(source, R.id.et_repair_detail, "field 'etRepairDetail' and method 'onTextChanged'");
    target.etRepairDetail = Utils.castView(view, R.id.et_repair_detail, "field 'etRepairDetail'", EditText.class);
    // Kept so that unbind can remove this exact watcher.
    etRepairDetailView = view;
    // Only onTextChanged forwards anything; each edit updates the activity's content and re-checks
    // its confirm button, while the other two callbacks do nothing.
    etRepairDetailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etRepairDetailTextWatcher);
    target.gvRepair = Utils.findRequiredViewAsType(source, R.id.gv_repair, "field 'gvRepair'", RecyclerView.class);
    target.btnRepairOk = Utils.findRequiredViewAsType(source, R.id.btn_repair_ok, "field 'btnRepairOk'", AppCompatButton.class);
    target.rvRepairRecord = Utils.findRequiredViewAsType(source, R.id.rv_repair_record, "field 'rvRepairRecord'", RecyclerView.class);
    target.btnRepairMore = Utils.findRequiredViewAsType(source, R.id.btn_repair_more, "field 'btnRepairMore'", TextView.class);
    target.groupRepair = Utils.findRequiredViewAsType(source, R.id.group_repair, "field 'groupRepair'", Group.class);
    target.groupRepairResult = Utils.findRequiredViewAsType(source, R.id.group_repair_result, "field 'groupRepairResult'", Group.class);
    target.groupRepairRecord = Utils.findRequiredViewAsType(source, R.id.group_repair_record, "field 'groupRepairRecord'", Group.class);
    target.tvRepairContinue = Utils.findRequiredViewAsType(source, R.id.tv_repair_continue, "field 'tvRepairContinue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is nulled right after it is read, so a second call sees null and throws instead of
    // clearing twice.
    RepairActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.dropdownButton = null;
    target.mask = null;
    target.dcv1 = null;
    target.etRepairPositionDetail = null;
    target.etRepairDetail = null;
    target.gvRepair = null;
    target.btnRepairOk = null;
    target.rvRepairRecord = null;
    target.btnRepairMore = null;
    target.groupRepair = null;
    target.groupRepairResult = null;
    target.groupRepairRecord = null;
    target.tvRepairContinue = null;

    ((TextView) etRepairDetailView).removeTextChangedListener(etRepairDetailTextWatcher);
    etRepairDetailTextWatcher = null;
    etRepairDetailView = null;
  }
}
