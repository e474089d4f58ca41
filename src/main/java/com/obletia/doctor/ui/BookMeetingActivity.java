/*
 * Collects a consultation form and posts it to the long-consultation add endpoint. The date and
 * time pickers write straight into their text views. The patient and doctor pickers return through
 * onActivityResult, which stores their IDs in fields. submit reads all of these, refuses if any
 * required one is empty, then posts under a loading dialog and finishes only on a "success"
 * status.
 */
package com.obletia.doctor.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Locale;

import api.ApiEndpoints;
import okhttp3.Call;

/**
 * 预约会诊: books a long-distance consultation. The doctor gives a title, the date, start time and length, picks the
 * patient (InviteToMeetingActivity) and the invited doctors (InviteDoctorToMeetingActivity), and sends it as the
 * initiator, then returns to the screen that opened it. Started from the home grid when the doctor has no
 * consultations yet and from the meeting list.
 */
public class BookMeetingActivity extends BaseActivity {
    /**
     * These codes tell the two pickers' results apart in onActivityResult.
     */
    private static final int REQUEST_PATIENT = 1;
    private static final int REQUEST_DOCTORS = 2;

    private EditText titleEdit;
    private EditText durationEdit;
    private TextView dateText;
    private TextView startText;
    private TextView patientText;
    private TextView doctorsText;

    /**
     * IDs returned by the pickers. They start empty, so submit refuses until a patient and doctors
     * have been chosen. appUserId can become null if the picker omits it.
     */
    private String appUserId = "";
    private String patientId = "";
    private String doctorIds = "";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_book_meeting);
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("预约会诊");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        titleEdit = findViewById(R.id.et_bm_title);
        durationEdit = findViewById(R.id.et_bm_duration);
        dateText = findViewById(R.id.tv_bm_date);
        startText = findViewById(R.id.tv_bm_start);
        patientText = findViewById(R.id.tv_bm_patient);
        doctorsText = findViewById(R.id.tv_bm_doctors);
        // The same listener serves all five views, and onClick dispatches on the view ID.
        for (View v : new View[]{dateText, startText, patientText, doctorsText, findViewById(R.id.btn_bm_submit)}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both pickers open at the current date or time.
        Calendar now = Calendar.getInstance();
        int id = v.getId();
        if (id == R.id.tv_bm_date) {
            // DatePickerDialog months are zero-based, hence m + 1. A month index of 0 with day 7
            // is written as "-01-07". Locale.US keeps ASCII digits whatever the device locale.
            new DatePickerDialog(this, (view, y, m, d) -> dateText.setText(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)),
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == R.id.tv_bm_start) {
            // A 24-hour picker: hour 9, minute 5 is written as "09:05".
            new TimePickerDialog(this, (view, h, min) -> startText.setText(String.format(Locale.US, "%02d:%02d", h, min)),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
        } else if (id == R.id.tv_bm_patient) {
            // Passes the current patientId, which is empty until one has been picked.
            startActivityForResult(new Intent(this, InviteToMeetingActivity.class).putExtra("patientId", patientId), REQUEST_PATIENT);
        } else if (id == R.id.tv_bm_doctors) {
            startActivityForResult(new Intent(this, InviteDoctorToMeetingActivity.class), REQUEST_DOCTORS);
        } else if (id == R.id.btn_bm_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one with no data leaves the earlier choices untouched.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_PATIENT) {
            appUserId = data.getStringExtra("appUserId");
            patientId = data.getStringExtra("patientId");
            patientText.setText(data.getStringExtra("patientName"));
        } else if (requestCode == REQUEST_DOCTORS) {
            // The ID and name strings are stored exactly as the picker returns them, and the IDs
            // are sent unchanged as "doctorIds".
            doctorIds = data.getStringExtra("ids");
            doctorsText.setText(data.getStringExtra("names"));
        }
    }

    private void submit() {
        // Title and duration are trimmed. Date and start are picker-written text, empty until
        // chosen.
        String title = titleEdit.getText().toString().trim();
        String date = dateText.getText().toString();
        String start = startText.getText().toString();
        String duration = durationEdit.getText().toString().trim();
        // The patient and doctors are required as well. appUserId is not checked.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(date) || TextUtils.isEmpty(start) || TextUtils.isEmpty(duration)
                || TextUtils.isEmpty(patientId) || TextUtils.isEmpty(doctorIds)) {
            ToastUtils.show(getApplicationContext(), "请填写完整的会诊信息");
            return;
        }
        // The dialog is dismissed in both callbacks, on success and on failure.
        LoadingDialog.show(this, "提交中...", false, false, "book");
        // The initiator is the logged-in doctor, and a null appUserId is sent as an empty string.
        OkHttpUtils.post().url(ApiEndpoints.longConsultationAddUrl)
                .addParams("initiatorId", KYunHealthApplication.getInstance().getId())
                .addParams("title", title)
                .addParams("consultationDate", date)
                .addParams("consultationStartTime", start)
                .addParams("consultationDuration", duration)
                .addParams("patientId", patientId)
                .addParams("patientUserId", appUserId == null ? "" : appUserId)
                .addParams("doctorIds", doctorIds)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(getApplicationContext(), R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismiss();
                        // Only a parsed "success" status closes the screen. Otherwise the
                        // backend's errorMsg is toasted, or an empty toast if the body did not
                        // parse.
                        BasicEntity<?> entity = new Gson().fromJson(response, BasicEntity.class);
                        if (entity != null && "success".equals(entity.getStatus())) {
                            ToastUtils.show(getApplicationContext(), "会诊预约成功");
                            finish();
                        } else {
                            ToastUtils.show(getApplicationContext(), entity == null ? "" : entity.getErrorMsg());
                        }
                    }
                });
    }
}
