/*
 * Shows one care record passed in through the launching intent and lets the user edit or delete
 * it. initViews reads the intent extras, sets up the action bar and then calls initData, which
 * finds the text views and fills them through showRecord. That order matters because showRecord
 * writes into views that are found only in initData. Editing launches AddCareActivity with request
 * code 1, and onActivityResult replaces the held record with the returned one and redraws it.
 * Deleting asks for confirmation, posts the record's id to the server, and closes the screen when
 * the server reports success.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CareRecordEntity;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import com.obletia.doctor.ui.UrlConstants;

public class CareRecordDetailActivity extends BaseActivity {

    private ActionBar actionBar;
    /**
     * Id of the user the record belongs to; the edit action does nothing unless it is non-empty.
     */
    private String vipUserId;
    /**
     * Record currently displayed, replaced after a successful edit. When the intent carried none,
     * nothing is shown, and both delete and edit do nothing.
     */
    private CareRecordEntity recordEntity;
    private Button deleteButton;
    private TextView titleView;
    private TextView dateView;
    private TextView contentView;

    /**
     * Fills the title, date and content views from the held record; with no record the views keep
     * their layout text. It must run after initData has looked the views up, or the view fields
     * are still null.
     */
    private void showRecord() {
        if (recordEntity != null) {
            titleView.setText(recordEntity.getTitle());
            dateView.setText(recordEntity.getCoummuTime());
            contentView.setText(recordEntity.getContents());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the result of the edit screen started with request code 1. A cancelled edit
        // or a missing result intent leaves the shown record unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            recordEntity = (CareRecordEntity) data.getSerializableExtra("recordEntity");
            showRecord();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_care_record_detail_delete:
                // With no record there is nothing to delete, so no confirmation dialog is shown.
                if(recordEntity == null) {
                    return;
                }
                SimpleAlertDialog dialog = new SimpleAlertDialog(this);
                dialog.setTitle("");
                dialog.setContent("您确认要删除吗？");
                dialog.setCancelText("取消");
                dialog.setConfirmText(getString(R.string.toast_btn_confirm));
                dialog.show();
                // Cancel only closes the dialog, and no request is sent.
                dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
                    @Override
                    public void onDialogClick(SimpleAlertDialog d) {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
                    @Override
                    public void onDialogClick(SimpleAlertDialog d) {
                        // The dialog closes before the request starts. The loading dialog shown in
                        // onBefore covers the wait until onAfter hides it, which runs after either
                        // the error or the response callback.
                        dialog.dismiss();
                        OkHttpUtils.post().url(UrlConstants.restServerUrl + "/rest/vipCare/delete")
                                .addParams("careId", recordEntity.getId())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onAfter(int id) {
                                        super.onAfter(id);
                                        LoadingDialog.dismissDialog();
                                    }

                                    @Override
                                    public void onBefore(Request request, int id) {
                                        super.onBefore(request, id);
                                        LoadingDialog.showDialog(CareRecordDetailActivity.this, true, false, "0");
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A network failure only shows a toast; the screen stays
                                        // open and the record is kept.
                                        ToastUtils.showResToast(CareRecordDetailActivity.this, R.string.default_toast_net_request_failed);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // The reply is parsed into a status wrapper. A reply that
                                        // parses to null is reported as a server error rather than
                                        // as a failed delete.
                                        BasicEntity<String> basicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<String>>() {
                                        }.getType());
                                        if (basicEntity == null) {
                                            ToastUtils.showResToast(CareRecordDetailActivity.this, R.string.default_toast_server_back_error);
                                        } else if ("success".equals(basicEntity.getStatus())) {
                                            finish();
                                            ToastUtils.showToast(CareRecordDetailActivity.this, "删除成功！");
                                        } else {
                                            ToastUtils.showToast(CareRecordDetailActivity.this, basicEntity.getErrorMsg());
                                        }
                                    }
                                });
                    }
                });
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_care_record_detail);
        vipUserId = getIntent().getStringExtra("vipUserId");
        recordEntity = (CareRecordEntity) getIntent().getSerializableExtra("recordEntity");

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("关怀记录详情");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View v) {
                actionBar.setDisplayBackAsUpEnabled(false);
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        actionBar.setViewPlusActionText("编辑");
        // A second action-bar item labelled "编辑" opens the edit screen; it reuses the BackAction
        // interface for its click handling.
        actionBar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View v) {
                // Editing needs both a record and a user id; otherwise the tap is ignored.
                if(recordEntity != null && !TextUtils.isEmpty(vipUserId)) {
                    Intent i = new Intent(CareRecordDetailActivity.this, AddCareActivity.class);
                    i.putExtra("vipUserId", vipUserId);
                    i.putExtra("recordEntity", recordEntity);
                    // Request code 1 is the value onActivityResult checks for before taking the
                    // edited record.
                    startActivityForResult(i, 1);
                }
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        // initViews calls initData itself, so the views exist before showRecord fills them.
        initData();
    }

    @Override
    protected void initData() {
        deleteButton = (Button) findViewById(R.id.btn_care_record_detail_delete);
        // The activity itself handles the delete click in onClick.
        deleteButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.care_record_detail_title);
        dateView = (TextView) findViewById(R.id.care_record_detail_date);
        contentView = (TextView) findViewById(R.id.care_record_detail_content);

        showRecord();
    }

}
