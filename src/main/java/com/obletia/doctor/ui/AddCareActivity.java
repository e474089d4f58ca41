/*
 * Adds or edits a care record for one member and submits it to the server. initLayout inflates the
 * layout and calls initData. initData reads the member id and an optional record from the
 * launching intent. A non-null record puts the screen in edit mode and fills in the fields;
 * otherwise the date defaults to today. The action bar's done button validates the input and calls
 * postRecord, whose success dialog finishes the activity. finish() reports a result built from
 * record, so the caller gets the edited record or a cancel.
 */
package com.obletia.doctor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CareRecordEntity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.DatePickerFragment;
import com.obletia.doctor.view.OnDateSelectedListener;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;
import api.ApiEndpoints;

/**
 * 添加关怀记录
 * */
public class AddCareActivity extends BaseActivity {

	private ActionBar actionBar;
	/**
	 * Sent as the care time. It is set by initData and afterwards replaced only by a picked date
	 * that is not in the future.
	 */
	private String careDate = "";
	private TextView dateText;
	private EditText titleEdit;
	private EditText contentEdit;
	private String vipUserId;
	/**
	 * The record being edited, or null when adding. It is returned to the caller through finish().
	 */
	private CareRecordEntity record;
	private View dateLayout;

	/** 选择日期的监听器 */
	private OnDateSelectedListener dateListener
		= new OnDateSelectedListener() {
			@Override
			public void onDateSelected(String dateString) {
				// A future date keeps the previous value. Only today or an earlier day replaces
				// careDate and the label.
				if (DateUtil.isDateAfterToday(dateString)) {
					ToastUtils.showMessage(AddCareActivity.this, "请选择过去日期");
				} else {
					careDate = dateString;
					dateText.setText(dateString);
				}
			}
		};

	/** 显示日期选择器 */
	@SuppressLint("NewApi")
	private void showDatePicker() {
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker.show(getFragmentManager(), "datePicker");
		datePicker.setListener(dateListener);
	}

	private void postRecord() {
		PostFormBuilder builder = OkHttpUtils.post()
				.url(ApiEndpoints.vipCareEditUrl)	// 请求地址
				.addParams("doctorId", KYunHealthApplication.getInstance().getId())
				.addParams("vipUserId", vipUserId)
				.addParams("title", titleEdit.getText().toString())
				.addParams("contents", contentEdit.getText().toString())
				.addParams("coummuTime", careDate);	// 关怀时间
		// Only an existing record with a non-empty id adds careId. Without it the request carries
		// no careId, as when adding.
		if (record != null && !TextUtils.isEmpty(record.getId())) {
			builder.addParams("careId", record.getId());
		}
		// onBefore shows the blocking loading dialog and onAfter hides it, so the dialog is
		// removed after both success and error.
		builder.build().execute(new StringCallback() {
					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						LoadingDialog.hideLoading();
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						LoadingDialog.showLoading(AddCareActivity.this, "提交中...", false, true, "0");
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.showResource(AddCareActivity.this, R.string.default_toast_net_request_failed);
						return;
					}

					@Override
					public void onResponse(String response, int id) {
						LogUtils2.log(response);
						// Gson returns null for an empty body, and that case is reported as a
						// server error below.
						BasicEntity<String> resultEntity = new Gson()
								.fromJson(response,
										new TypeToken<BasicEntity<String>>() {}.getType());
						if (resultEntity == null) {
							ToastUtils.showResource(AddCareActivity.this, R.string.default_toast_server_back_error);
							return;
						}

						String status = resultEntity.getStatus();
						if ("success".equals(status)) {
							final SimpleAlertDialog dialog = new SimpleAlertDialog(AddCareActivity.this);
							dialog.setTitle("");
							// In edit mode the entered values are copied into record, so finish()
							// returns the edited version to the caller.
							if (record == null) {
								dialog.setContent("添加成功！");
							} else {
								dialog.setContent("编辑成功！");
								record.setTitle(titleEdit.getText().toString());
								record.setCoummuTime(careDate);
								record.setContents(contentEdit.getText().toString());
							}
							dialog.setConfirmText("知道了");
							// The dialog can only be closed with its confirm button, which also
							// finishes the activity.
							dialog.setCanceledOnTouchOutside(false);
							dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
								@Override
								public void onDialogClick(SimpleAlertDialog source) {
									dialog.dismiss();
									AddCareActivity.this.finish();
								}
							});
							dialog.show();
						} else {
							ToastUtils.showMessage(AddCareActivity.this, resultEntity.getErrorMsg());
							return;
						}
					}
				});

	}

	@Override
	public void finish() {
		// An edit-mode record is always returned with RESULT_OK, even when the user leaves without
		// saving. Adding always reports RESULT_CANCELED with no data, even after a successful
		// submit.
		if(null == record){
			setResult(RESULT_CANCELED, null);
		}else{
			Intent data = new Intent();
			data.putExtra("recordEntity",record);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.ll_add_care_date:
				showDatePicker();
				break;
			default: break;
		}
	}

	// 返回按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press goes through finish() so the result is set. Repeated key events fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_add_care);
		initData();
	}

	@Override
	protected void initData() {
		vipUserId = this.getIntent().getStringExtra("vipUserId");
		record = (CareRecordEntity) this.getIntent().getSerializableExtra("recordEntity");
		actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setBackAction(new ActionBar.BackAction() {
			@Override public int getIconRes() { return -1; }

			@Override
			public void onAction(View view) {
				actionBar.setDisplayBackAsUpEnabled(false);
				AddCareActivity.this.finish();
			}
		});
		actionBar.setViewPlusActionText("完成");
		actionBar.setViewPlusAction(new ActionBar.BackAction() {
			@Override public int getIconRes() { return -1; }

			@Override
			public void onAction(View view) {
				// The checks run in order and stop at the first failure: the trimmed title must
				// not be empty, the untrimmed title may be at most 50 characters, a date must be
				// set, and the trimmed content must not be empty.
				if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
					ToastUtils.showMessage(AddCareActivity.this, "请输入标题！");
					titleEdit.requestFocus();
				} else if(titleEdit.getText().toString().length() > 50){
					ToastUtils.showMessage(AddCareActivity.this, "标题不能超过50个字符！");
					titleEdit.requestFocus();
				} else if (TextUtils.isEmpty(careDate)) {
					ToastUtils.showMessage(AddCareActivity.this, "请输入日期");
				} else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
					ToastUtils.showMessage(AddCareActivity.this, "请输入内容！");
					contentEdit.requestFocus();
				} else {
					postRecord();
				}
			}
		});
		dateLayout = findViewById(R.id.ll_add_care_date);
		dateLayout.setOnClickListener(this);
		dateText = (TextView)this.findViewById(R.id.tv_add_care_date);
		titleEdit = (EditText)this.findViewById(R.id.et_add_care_title);
		contentEdit = (EditText)this.findViewById(R.id.et_add_care_content);
		if(null != record){
			titleEdit.setText(record.getTitle());
			dateText.setText(record.getCoummuTime());
			contentEdit.setText(record.getContents());
			// careDate takes the record's stored time, so an unchanged date is sent back exactly
			// as it was received.
			careDate = record.getCoummuTime();
			actionBar.setTitle("编辑关怀记录");
		} else {//add current date
			// 当前日期
			String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			careDate = dateString;
			dateText.setText(dateString);
			actionBar.setTitle(R.string.activity_add_care_record_title);
		}
	}
	
}
