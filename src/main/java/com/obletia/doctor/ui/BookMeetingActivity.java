package com.obletia.doctor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MeetingEntity;
import com.obletia.doctor.utils.DateUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import api.ApiEndpoints;
import okhttp3.Call;

/**
 * Books a consultation meeting (from the home grid and the meeting list): its title, day, start time and length in
 * minutes go to /rest/consultation/longConsultation/consultationAdd, which gives the meeting its room number; the
 * meeting list shows it when the doctor comes back.
 */
public class BookMeetingActivity extends BaseActivity {
    private EditText titleEdit;
    private EditText dateEdit;
    private EditText startEdit;
    private EditText durationEdit;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_book_meeting);
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.str_book_meeting);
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
        dateEdit = findViewById(R.id.et_bm_date);
        startEdit = findViewById(R.id.et_bm_start);
        durationEdit = findViewById(R.id.et_bm_duration);
        Date now = new Date();
        dateEdit.setText(String.format(Locale.CHINA, "%tF", now));
        startEdit.setText(String.format(Locale.CHINA, "%tR", now));
        durationEdit.setText("60");
        findViewById(R.id.btn_bm_book).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bm_book) {
            book();
        }
    }

    private void book() {
        String title = titleEdit.getText().toString().trim();
        String date = dateEdit.getText().toString().trim();
        String start = startEdit.getText().toString().trim();
        String duration = durationEdit.getText().toString().trim();
        Date begin = DateUtils2.parseDate(date + " " + start, "yyyy-MM-dd HH:mm");
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, getString(R.string.str_book_meeting_no_title));
            return;
        }
        if (begin == null || !duration.matches("\\d{1,4}") || Integer.parseInt(duration) == 0) {
            ToastUtils.showToast(this, getString(R.string.str_book_meeting_bad_time));
            return;
        }
        Calendar end = Calendar.getInstance();
        end.setTime(begin);
        end.add(Calendar.MINUTE, Integer.parseInt(duration));
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        OkHttpUtils.post().url(ApiEndpoints.longConsultationAddUrl)
                .addParams("userId", app.getId())
                .addParams("orgId", String.valueOf(app.getOrgId()))
                .addParams("title", title)
                .addParams("consultationDate", date)
                .addParams("consultationStartTime", start)
                .addParams("consultationEndTime", String.format(Locale.CHINA, "%tR", end))
                .addParams("consultationDuration", duration)
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(BookMeetingActivity.this, getString(R.string.toast_net_failed_again));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BasicEntity<MeetingEntity> entity = new Gson().fromJson(response,
                                new TypeToken<BasicEntity<MeetingEntity>>() {
                                }.getType());
                        if (entity != null && "success".equals(entity.getStatus())) {
                            ToastUtils.showToast(BookMeetingActivity.this,
                                    getString(R.string.str_book_meeting_done, entity.getData().getRoomNum()));
                            finish();
                        } else {
                            ToastUtils.showToast(BookMeetingActivity.this, entity == null ? "" : entity.getErrorMsg());
                        }
                    }
                });
    }
}
