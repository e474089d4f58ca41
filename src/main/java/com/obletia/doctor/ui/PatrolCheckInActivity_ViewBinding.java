/*
 * Binds PatrolCheckInActivity's form views to its fields by layout id and wires their callbacks.
 * The two illness text fields forward each edit to onTextChanged and onDoctorTextChanged, and five
 * buttons or labels all route clicks to the single onViewClicked. Views with listeners and both
 * text watchers are kept in private fields, so unbind can detach exactly what was attached after
 * nulling every target field. Binding needs the layout already set, and unbind may run only once.
 */
package com.obletia.doctor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;

public class PatrolCheckInActivity_ViewBinding implements Unbinder {
  private PatrolCheckInActivity target;

  /**
   * Views that received a listener are held here rather than read back from the target, because
   * unbind nulls the target's fields before it detaches listeners.
   */
  private View viewCheckinSave;

  /**
   * The watcher object is kept because removeTextChangedListener needs the very instance that was
   * added.
   */
  private TextWatcher viewCheckinIllnessTextWatcher;

  private View viewCheckinIllness;

  private View viewDoctorSaveNotify;

  private TextWatcher viewDoctorIllnessTextWatcher;

  private View viewDoctorIllness;

  private View viewDoctorSave;

  private View viewBloodPressureCon;

  private View viewBloodSugarCon;

  @UiThread
  public PatrolCheckInActivity_ViewBinding(PatrolCheckInActivity target) {
    // Looks up views under the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatrolCheckInActivity_ViewBinding(final PatrolCheckInActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another class; the quoted
    // description only feeds that error message.
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.ac_patrol_checkin, "field 'mActionbar'", ActionBar.class);
    target.mRgCheckinLeave = Utils.findRequiredViewAsType(source, R.id.rg_checkin_leave, "field 'mRgCheckinLeave'", RadioGroup.class);
    target.mEtCheckinTemperature = Utils.findRequiredViewAsType(source, R.id.et_checkin_temperature, "field 'mEtCheckinTemperature'", EditText.class);
    target.mEtCheckinPulse = Utils.findRequiredViewAsType(source, R.id.et_checkin_pulse, "field 'mEtCheckinPulse'", EditText.class);
    target.mEtCheckinBreath = Utils.findRequiredViewAsType(source, R.id.et_checkin_breath, "field 'mEtCheckinBreath'", EditText.class);
    target.mEtCheckinBloodPressureSystolic = Utils.findRequiredViewAsType(source, R.id.et_checkin_bloodPressure_systolic, "field 'mEtCheckinBloodPressureSystolic'", EditText.class);
    target.mEtCheckinBloodPressureDiastolic = Utils.findRequiredViewAsType(source, R.id.et_checkin_bloodPressure_diastolic, "field 'mEtCheckinBloodPressureDiastolic'", EditText.class);
    target.mRgCheckinBloodSugar = Utils.findRequiredViewAsType(source, R.id.rg_checkin_bloodSugar, "field 'mRgCheckinBloodSugar'", RadioGroup.class);
    target.mEtCheckinBloodSugar = Utils.findRequiredViewAsType(source, R.id.et_checkin_bloodSugar, "field 'mEtCheckinBloodSugar'", EditText.class);
    target.mEtCheckinPipeline = Utils.findRequiredViewAsType(source, R.id.et_checkin_pipeline, "field 'mEtCheckinPipeline'", EditText.class);
    // This view is both a field and a text-change source, so it is found once, cast for the field,
    // and also kept for unbinding.
    view = Utils.findRequiredView(source, R.id.et_checkin_illness, "field 'mEtCheckinIllness' and method 'onTextChanged'");
    target.mEtCheckinIllness = Utils.castView(view, R.id.et_checkin_illness, "field 'mEtCheckinIllness'", EditText.class);
    viewCheckinIllness = view;
    // Only onTextChanged is forwarded, and only the new text. The start, before and count values
    // are dropped, so the target sees the whole current content on each edit.
    viewCheckinIllnessTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(viewCheckinIllnessTextWatcher);
    target.mTvCheckinIllness = Utils.findRequiredViewAsType(source, R.id.tv_checkin_illness_unit, "field 'mTvCheckinIllness'", TextView.class);
    target.mGroupCheckinForm = Utils.findRequiredViewAsType(source, R.id.group_checkin_form, "field 'mGroupCheckinForm'", Group.class);
    target.mClDoctorUpdate = Utils.findRequiredViewAsType(source, R.id.ll_doctor_patrol_update, "field 'mClDoctorUpdate'", ConstraintLayout.class);
    target.mClUpdate = Utils.findRequiredViewAsType(source, R.id.ll_patrol_update, "field 'mClUpdate'", ConstraintLayout.class);
    target.mRgDoctorLeave = Utils.findRequiredViewAsType(source, R.id.rg_doctor_checkin_leave, "field 'mRgDoctorLeave'", RadioGroup.class);
    // The doctor form's illness field gets its own watcher instance, so each watcher can be
    // removed from its own view.
    view = Utils.findRequiredView(source, R.id.et_doctor_checkin_illness, "field 'mEtDoctorIllness' and method 'onDoctorTextChanged'");
    target.mEtDoctorIllness = Utils.castView(view, R.id.et_doctor_checkin_illness, "field 'mEtDoctorIllness'", EditText.class);
    viewDoctorIllness = view;
    viewDoctorIllnessTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onDoctorTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewDoctorIllnessTextWatcher);
    target.mTvDoctorIllnessUnit = Utils.findRequiredViewAsType(source, R.id.tv_doctor_checkin_illness_unit, "field 'mTvDoctorIllnessUnit'", TextView.class);
    target.mGroupDoctorForm = Utils.findRequiredViewAsType(source, R.id.group_doctor_checkin_form, "field 'mGroupDoctorForm'", Group.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    // These five views have no field on the target; the private reference is the only handle
    // unbind has for them.
    view = Utils.findRequiredView(source, R.id.btn_checkin_save, "method 'onViewClicked'");
    viewCheckinSave = view;
    // Debouncing drops clicks in quick succession, so a double tap on save triggers onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // All five click sources share onViewClicked, so that method must tell them apart by the
    // clicked view, for example by its id.
    view = Utils.findRequiredView(source, R.id.btn_doctor_checkin_save_notify, "method 'onViewClicked'");
    viewDoctorSaveNotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_doctor_checkin_save, "method 'onViewClicked'");
    viewDoctorSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These two TextViews are click targets too, handled by the same method as the save buttons.
    view = Utils.findRequiredView(source, R.id.tv_checkin_bloodPressure_con, "method 'onViewClicked'");
    viewBloodPressureCon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_checkin_bloodSugar_con, "method 'onViewClicked'");
    viewBloodSugarCon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    PatrolCheckInActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so code that runs later in the activity must
    // not touch them.
    target.mActionbar = null;
    target.mRgCheckinLeave = null;
    target.mEtCheckinTemperature = null;
    target.mEtCheckinPulse = null;
    target.mEtCheckinBreath = null;
    target.mEtCheckinBloodPressureSystolic = null;
    target.mEtCheckinBloodPressureDiastolic = null;
    target.mRgCheckinBloodSugar = null;
    target.mEtCheckinBloodSugar = null;
    target.mEtCheckinPipeline = null;
    target.mEtCheckinIllness = null;
    target.mTvCheckinIllness = null;
    target.mGroupCheckinForm = null;
    target.mClDoctorUpdate = null;
    target.mClUpdate = null;
    target.mRgDoctorLeave = null;
    target.mEtDoctorIllness = null;
    target.mTvDoctorIllnessUnit = null;
    target.mGroupDoctorForm = null;
    target.mSpinner = null;

    ((TextView) viewCheckinIllness).removeTextChangedListener(viewCheckinIllnessTextWatcher);
    viewCheckinIllnessTextWatcher = null;
    viewCheckinIllness = null;
    ((TextView) viewDoctorIllness).removeTextChangedListener(viewDoctorIllnessTextWatcher);
    viewDoctorIllnessTextWatcher = null;
    viewDoctorIllness = null;

    // Clearing the click listeners releases the anonymous listeners, each of which captures the
    // target activity.
    viewCheckinSave.setOnClickListener(null);
    viewCheckinSave = null;
    viewDoctorSaveNotify.setOnClickListener(null);
    viewDoctorSaveNotify = null;
    viewDoctorSave.setOnClickListener(null);
    viewDoctorSave = null;
    viewBloodPressureCon.setOnClickListener(null);
    viewBloodPressureCon = null;
    viewBloodSugarCon.setOnClickListener(null);
    viewBloodSugarCon = null;
  }
}
