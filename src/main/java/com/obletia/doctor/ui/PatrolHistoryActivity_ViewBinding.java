/*
 * Binds PatrolHistoryActivity's views and event handlers to the activity and releases them again.
 * The constructor looks up each view by id under a root view and stores it in the activity's
 * fields. Clicks on several views, and text changes in two edit fields, are routed to handler
 * methods on the activity. Each view that gets a listener is also kept in this object, along with
 * the two text watchers, so unbind can detach them. unbind may run once per binding: it clears the
 * activity's view fields and removes every listener that was registered.
 */
package com.obletia.doctor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class PatrolHistoryActivity_ViewBinding implements Unbinder {

    @UiThread
    public PatrolHistoryActivity_ViewBinding(PatrolHistoryActivity target) {
        // Uses the window's decor view as the lookup root, so any view in the activity's window
        // can be found by id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PatrolHistoryActivity_ViewBinding(PatrolHistoryActivity target, View source) {
        // Kept so that unbind can find the activity and detect a second unbind.
        this.target = target;
        View view;
        // findRequiredViewAsType throws when the id is missing or the view has the wrong class;
        // the quoted text names the field in that error.
        target.mCoordLayout = Utils.findRequiredViewAsType(source, R.id.coor_patrol_history,
                "field 'mCoordLayout'", CoordinatorLayout.class);
        target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar,
                "field 'mActionbar'", ActionBar.class);
        // Looked up as a plain View and cast afterwards, because the raw view also gets the click
        // listener and must be kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_patrol_history_date,
                "field 'mTvPatrolHistoryDate' and method 'onViewClicked'");
        target.mTvPatrolHistoryDate = Utils.castView(view,
                R.id.tv_patrol_history_date, "field 'mTvPatrolHistoryDate'",
                TextView.class);
        // Kept only so unbind can clear this view's click listener.
        dateView=view;
        // The debouncing listener drops a click that arrives too soon after the previous one, so a
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The date, reset, floating, save, notify, close and both "con" views all call
                // this same method, so onViewClicked must tell them apart by the view it receives.
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_patrol_history_reset,
                "field 'mTvPatrolHistoryReset' and method 'onViewClicked'");
        target.mTvPatrolHistoryReset = Utils.castView(view,
                R.id.tv_patrol_history_reset, "field 'mTvPatrolHistoryReset'",
                TextView.class);
        resetView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.mPatrolHistoryOutside = Utils.findRequiredViewAsType(source,
                R.id.cl_patrol_history_outside, "field 'mPatrolHistoryOutside'",
                ConstraintLayout.class);
        target.mIvPatrolHistoryDate = Utils.findRequiredViewAsType(source,
                R.id.iv_patrol_history_date, "field 'mIvPatrolHistoryDate'",
                ImageView.class);
        target.mRecycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list,
                "field 'mRecycleList'", RecyclerView.class);
        target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.empty_img,
                "field 'mEmptyImg'", ImageView.class);
        target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint,
                "field 'mEmptyHint'", TextView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view,
                "field 'mEmptyView'", LinearLayout.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh,
                "field 'mSwipeRefresh'", SmartRefreshLayout.class);
        // The floating button follows the same pattern as the date and reset views: field, saved
        // view, debounced click.
        view = Utils.findRequiredView(source, R.id.fb_patrol, "field 'mFBtn' and method 'onViewClicked'");

        target.mFBtn = Utils.castView(view,
                R.id.fb_patrol, "field 'mFBtn'", FloatingActionButton.class);
        fabView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.mLLDoctor = Utils.findRequiredViewAsType(source, R.id.ll_patrol_doctor,
                "field 'mLLDoctor'", LinearLayout.class);
        target.mGroupDoctorForm = Utils.findRequiredViewAsType(source,
                R.id.group_doctor_checkin_form, "field 'mGroupDoctorForm'",
                Group.class);
        target.mLLPatrol = Utils.findRequiredViewAsType(source, R.id.ll_patrol_check,
                "field 'mLLPatrol'", ConstraintLayout.class);
        target.mRgCheckinLeave = Utils.findRequiredViewAsType(source, R.id.rg_checkin_leave,
                "field 'mRgCheckinLeave'", RadioGroup.class);
        target.mRgDoctorCheckinLeave = Utils.findRequiredViewAsType(source,
                R.id.rg_doctor_checkin_leave, "field 'mRgDoctorCheckinLeave'",
                RadioGroup.class);
        // This edit field sends its text changes to onDoctorTextChanged, not to the onTextChanged
        // used by the check-in illness field further down.
        view = Utils.findRequiredView(source, R.id.et_doctor_checkin_illness,
                "field 'mEtDoctorCheckinIllness' and method 'onDoctorTextChanged'");
        target.mEtDoctorCheckinIllness = Utils.castView(view,
                R.id.et_doctor_checkin_illness, "field 'mEtDoctorCheckinIllness'",
                EditText.class);
        doctorView=view;
        // The watcher is kept in a field because removeTextChangedListener needs the same instance
        // that was added.
        doctorIllnessWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Only this callback forwards, and it passes the whole current text. It runs for every
            // change, including text set from code.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                target.onDoctorTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(doctorIllnessWatcher);
        target.mTvDoctorCheckinIllness = Utils.findRequiredViewAsType(source,
                R.id.tv_doctor_checkin_illness_unit, "field 'mTvDoctorCheckinIllness'",
                TextView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner,
                "field 'mSpinner'", Spinner.class);
        target.mEtCheckinTemperature = Utils.findRequiredViewAsType(source,
                R.id.et_checkin_temperature, "field 'mEtCheckinTemperature'",
                EditText.class);
        target.mEtCheckinPulse = Utils.findRequiredViewAsType(source,
                R.id.et_checkin_pulse, "field 'mEtCheckinPulse'",
                EditText.class);
        target.mEtCheckinBreath = Utils.findRequiredViewAsType(source,
                R.id.et_checkin_breath, "field 'mEtCheckinBreath'",
                EditText.class);
        target.mEtCheckinBloodPressureSystolic = Utils.findRequiredViewAsType(source,
                R.id.et_checkin_bloodPressure_systolic, "field 'mEtCheckinBloodPressureSystolic'",
                EditText.class);
        target.mEtCheckinBloodPressureDiastolic = Utils.findRequiredViewAsType(source,
                R.id.et_checkin_bloodPressure_diastolic, "field 'mEtCheckinBloodPressureDiastolic'",
                EditText.class);
        target.mRgCheckinBloodSugar = Utils.findRequiredViewAsType(source,
                R.id.rg_checkin_bloodSugar, "field 'mRgCheckinBloodSugar'",
                RadioGroup.class);
        target.mEtCheckinBloodSugar = Utils.findRequiredViewAsType(source,
                R.id.et_checkin_bloodSugar, "field 'mEtCheckinBloodSugar'",
                EditText.class);
        target.mEtCheckinPipeline = Utils.findRequiredViewAsType(source,
                R.id.et_checkin_pipeline, "field 'mEtCheckinPipeline'",
                EditText.class);
        // The check-in illness field is bound the same way as the doctor illness field, but it
        // sends its text to the activity's onTextChanged.
        view = Utils.findRequiredView(source, R.id.et_checkin_illness,
                "field 'mEtCheckinIllness' and method 'onTextChanged'");
        target.mEtCheckinIllness = Utils.castView(view,
                R.id.et_checkin_illness, "field 'mEtCheckinIllness'",
                EditText.class);
        checkinIllnessView=view;
        // A second watcher instance, kept separately so each field can have its own watcher
        // removed in unbind.
        checkinIllnessWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                target.onTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(checkinIllnessWatcher);
        target.mTvCheckinIllness = Utils.findRequiredViewAsType(source,
                R.id.tv_checkin_illness_unit, "field 'mTvCheckinIllness'",
                TextView.class);
        target.mGroupCheckinForm = Utils.findRequiredViewAsType(source,
                R.id.group_checkin_form, "field 'mGroupCheckinForm'",
                Group.class);
        // The check-in save button goes to the same onViewClicked handler as the other clickable
        // views.
        view = Utils.findRequiredView(source, R.id.btn_checkin_save,
                "field 'mBtnCheckinSave' and method 'onViewClicked'");
        target.mBtnCheckinSave = Utils.castView(view,
                R.id.btn_checkin_save, "field 'mBtnCheckinSave'",
                AppCompatButton.class);
        saveView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // Bound as plain View with no type check, so the activity field can take any view class at
        // these ids.
        target.mCheckinTopBg = Utils.findRequiredView(source, R.id.v_checkin_top_bg,
                "field 'mCheckinTopBg'");
        target.mTvCheckinTitle = Utils.findRequiredView(source, R.id.tv_checkin_title,
                "field 'mTvCheckinTitle'");
        target.mSpace = Utils.findRequiredViewAsType(source, R.id.space,
                "field 'mSpace'", Space.class);

        // The five views from here down have no field on the activity. Only their click listeners
        // are bound, and each view is kept here so unbind can clear it.
        view = Utils.findRequiredView(source, R.id.btn_doctor_checkin_save_notify, "method 'onViewClicked'");
        notifyView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_doctor_checkin_save, "method 'onViewClicked'");
        doctorSaveView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_patrol_checkin_close, "method 'onViewClicked'");
        closeView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        // The blood pressure and blood sugar "con" views are bound like the doctor buttons:
        // listener only, with the view kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_checkin_bloodPressure_con, "method 'onViewClicked'");
        bloodPressureConView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_checkin_bloodSugar_con, "method 'onViewClicked'");
        bloodSugarConView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reads the target into a local, then tests it for null. A second call to unbind finds
        // null and throws instead of clearing again.
        PatrolHistoryActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a later unbind call fails the check above
        // even if this one stops partway.
        this.target = null;

        // Clearing these references leaves the activity holding none of its views after unbind.
        target.mCoordLayout = null;
        target.mActionbar = null;
        target.mTvPatrolHistoryDate = null;
        target.mTvPatrolHistoryReset = null;
        target.mPatrolHistoryOutside = null;
        target.mIvPatrolHistoryDate = null;
        target.mRecycleList = null;
        target.mEmptyImg = null;
        target.mEmptyHint = null;
        target.mEmptyView = null;
        target.mSwipeRefresh = null;
        target.mFBtn = null;
        target.mLLDoctor = null;
        target.mGroupDoctorForm = null;
        target.mLLPatrol = null;
        target.mRgCheckinLeave = null;
        target.mRgDoctorCheckinLeave = null;
        target.mEtDoctorCheckinIllness = null;
        target.mTvDoctorCheckinIllness = null;
        target.mSpinner = null;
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
        target.mBtnCheckinSave = null;
        target.mCheckinTopBg = null;
        target.mTvCheckinTitle = null;
        target.mSpace = null;

        // Each listener is removed before its view reference is dropped. Every listener captures
        // the target, so leaving one on a view would keep the activity reachable from that view.
        dateView.setOnClickListener(null);
        dateView = null;
        resetView.setOnClickListener(null);
        resetView = null;
        fabView.setOnClickListener(null);
        fabView = null;
        ((TextView) doctorView).removeTextChangedListener(doctorIllnessWatcher);
        doctorIllnessWatcher = null;
        doctorView = null;
        ((TextView) checkinIllnessView).removeTextChangedListener(checkinIllnessWatcher);
        checkinIllnessWatcher = null;
        checkinIllnessView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        notifyView.setOnClickListener(null);
        notifyView = null;
        doctorSaveView.setOnClickListener(null);
        doctorSaveView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        bloodPressureConView.setOnClickListener(null);
        bloodPressureConView = null;
        bloodSugarConView.setOnClickListener(null);
        bloodSugarConView = null;
    }

    /**
     * Null once unbind has run; that marks the binding as released.
     */
    private PatrolHistoryActivity target;

    /**
     * These views are held only so unbind can take their listeners off again.
     */
    private View dateView;
    private View resetView;
    private View fabView;

    private View doctorView;
    /**
     * Same instance as the one added to doctorView, so it can be removed.
     */
    private TextWatcher doctorIllnessWatcher;
    private View checkinIllnessView;
    private TextWatcher checkinIllnessWatcher;
    private View saveView;
    private View notifyView;
    private View doctorSaveView;
    private View closeView;
    private View bloodPressureConView;
    private View bloodSugarConView;
}
