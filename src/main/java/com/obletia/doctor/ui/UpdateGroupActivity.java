/*
 * Edits an existing team's name and description. The entity arrives as the "itemEntity"
 * serializable extra, its fields prefill two EditTexts, and the submit button validates the input
 * before posting to /rest/group/edit. On a "success" status the in-memory entity is updated from
 * the fields and the application is flagged with setMembersGroup(true). A dialog then returns the
 * updated entity to the caller with RESULT_OK. initView must run its steps in the given order,
 * because initScreenViews reads the groupEntity that loadGroupEntity sets just before it.
 */
package com.obletia.doctor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ManagerGroupEntity;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.obletia.doctor.ui.UrlConstants;
import okhttp3.Call;

/**
 * 编辑团队页面
 *
 */
public class UpdateGroupActivity extends BaseActivity {

	private ActionBar actionBar;
	private EditText groupNameEdit;
	private EditText groupDescEdit;
	private Button createButton;
	/**
	 * Shared application instance: it supplies the doctor id sent with the request and receives
	 * the members-group flag after a successful edit.
	 */
	private KYunHealthApplication kyApp;

	private ManagerGroupEntity groupEntity;

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when a focused view with a window token exists; otherwise there
		// is nothing to hide it from.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setTitle(R.string.ky_creat_group_manager_update);
		actionBar.setBackAction(new ActionBar.BackAction() {
			@Override
			public void onBackClick(View view) {
				hideKeyboard();
				finish();
			}

			@Override
			public int getIconRes() {
				return -1;
			}
		});
	}

	private void loadGroupEntity() {
		groupEntity = new ManagerGroupEntity();
		// Left null if the extra is absent, in which case initScreenViews throws when reading the
		// name and description.
		groupEntity = (ManagerGroupEntity) getIntent().getSerializableExtra("itemEntity");
	}

	private void initScreenViews() {
		groupDescEdit = (EditText) findViewById(R.id.et_group_message);
		groupNameEdit = (EditText) findViewById(R.id.et_group_name);
		groupDescEdit.setText(groupEntity.getGroupDesc());
		groupNameEdit.setText(groupEntity.getGroupName());
		createButton = (Button) findViewById(R.id.bt_creat);
		// The activity itself is the listener, so taps arrive in onClick.
		createButton.setOnClickListener(this);
	}

	/**
	 * 提交编辑团队
	 */
	private void submitUpdate() {
		// When offline no request is sent, and the same toast as a request error is shown.
		if (NetworkUtils.isNetworkAvailable(this)) {
			OkHttpUtils
					.post()
					.addParams("doctorId", kyApp.getId())
					.addParams("groupName", groupNameEdit.getText().toString())
					.addParams("groupDesc", groupDescEdit.getText().toString())
					.addParams("groupId", groupEntity.getId())
					.url(UrlConstants.restServerUrl + "/rest/group/edit")
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtils.showToast(appContext, R.string.toast_please_open_network);
						}

						@Override
						public void onResponse(String response, int id) {
							Gson gson = new Gson();
							BasicEntity<String> basic = gson.fromJson(response, new TypeToken<BasicEntity<String>>() {
							}.getType());
							basic.getStatus();
							// Only the exact status "success" counts. The local entity is changed
							// only after the server accepts, so on failure the caller's data is
							// untouched.
							if ("success".equals(basic.getStatus())) {
								groupEntity.setGroupDesc(groupDescEdit.getText().toString());
								groupEntity.setGroupName(groupNameEdit.getText().toString());
								kyApp.setMembersGroup(true);
								showSuccessDialog();
							} else {
								ToastUtils.showToast(UpdateGroupActivity.this, basic.getErrorMsg());
							}
						}
					});
		} else {
			ToastUtils.showToast(appContext, R.string.toast_please_open_network);
		}
	}

	protected void showSuccessDialog() {
		final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("编辑成功！");
		dialog.setCancelText("知道了");
		dialog.show();
		dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
			@Override
			public void onDialogClick(SimpleAlertDialog kyDialog) {
				dialog.dismiss();
				Intent intent = getIntent();
				// Reuses the intent that started the activity as the result, with "itemEntity"
				// replaced by the updated entity.
				intent.putExtra("itemEntity", groupEntity);
				setResult(Activity.RESULT_OK,intent);
				finish();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_creat: {
				// Checks run in order and only the first failure is shown. Length counts UTF-16
				// chars, so a seven-character Chinese name passes while an eleven-letter name is
				// rejected; blank checks come first, so whitespace-only input never reaches the
				// length tests.
				if (StringUtils.isBlank(groupNameEdit.getText().toString())) {
					ToastUtils.showToast(this, "请输入团体名称");
				} else if (StringUtils.isBlank(groupDescEdit.getText().toString())) {
					ToastUtils.showToast(this, "请输入团体介绍");
				} else if (groupNameEdit.getText().toString().length() > 10) {
					ToastUtils.showToast(this, "团体名称不能超过10个字符");
				} else if (groupDescEdit.getText().toString().length() > 100) {
					ToastUtils.showToast(this, "团体介绍不能超过100个字符");
				} else if (!StringUtils.isChineseLetterOrDigit(groupNameEdit.getText().toString())) {
					ToastUtils.showToast(this, "团体名称只能输入汉字、字母、数字");
				} else {
					submitUpdate();
				}
				break;
			}
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_update_group);
		kyApp = KYunHealthApplication.getInstance();
		initActionBar();
		loadGroupEntity();
		initScreenViews();
	}

	@Override
	protected void initData() {

	}
}
