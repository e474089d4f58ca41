/*
 * Connects AddPerilActivity's annotated fields to views found under the given root, and forwards
 * every text change of the content field to the activity's onTextChanged. unbind clears those
 * fields and removes the watcher. Each binding object can be unbound only once.
 */
package com.obletia.doctor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletia.doctor.R;

public class AddPerilActivity_ViewBinding implements Unbinder {
  private AddPerilActivity target;

  private View etPerilContentView;

  private TextWatcher etPerilContentTextWatcher;

  @UiThread
  public AddPerilActivity_ViewBinding(AddPerilActivity target) {
    // Uses the window's decor view as the root, so views are looked up across the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPerilActivity_ViewBinding(final AddPerilActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the view is missing, and this description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.et_peril_content, "field 'etPerilContent' and method 'onTextChanged'");
    target.etPerilContent = Utils.castView(view, R.id.et_peril_content, "field 'etPerilContent'", EditText.class);
    etPerilContentView = view;
    // Only onTextChanged is forwarded; the before and after callbacks are left empty.
    etPerilContentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etPerilContentTextWatcher);
    target.gvPeril = Utils.findRequiredViewAsType(source, R.id.gv_peril, "field 'gvPeril'", RecyclerView.class);
    target.btnRepairOk = Utils.findRequiredViewAsType(source, R.id.btn_peril_ok, "field 'btnRepairOk'", androidx.appcompat.widget.AppCompatButton.class);
    target.rvPerilItem = Utils.findRequiredViewAsType(source, R.id.rv_peril_item, "field 'rvPerilItem'", RecyclerView.class);
    target.tvPerilWord = Utils.findRequiredViewAsType(source, R.id.tv_peril_word, "field 'tvPerilWord'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPerilActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPerilContent = null;
    target.gvPeril = null;
    target.btnRepairOk = null;
    target.rvPerilItem = null;
    target.tvPerilWord = null;

    ((TextView) etPerilContentView).removeTextChangedListener(etPerilContentTextWatcher);
    etPerilContentTextWatcher = null;
    etPerilContentView = null;
  }
}
