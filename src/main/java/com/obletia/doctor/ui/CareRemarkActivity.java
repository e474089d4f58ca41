/*
 * Lets the user add an optional remark to one care task and submits it together with a state
 * change. initViews binds the views with ButterKnife and then runs initData, which reads the task
 * and two list positions from the intent and fills the title and the editor. Tapping the submit
 * button sends the trimmed text through submitRemark. On a "success" reply, the task object is
 * updated in memory, an EventBus event carrying the task and both positions is posted, and the
 * screen closes.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CareUserEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.utils.KeyboardUtils;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import com.obletia.doctor.ui.UrlConstants;

public class CareRemarkActivity extends BaseActivity{



	@BindView(R.id.actionbar)
	ActionBar mActionbar;
	@BindView(R.id.tv_remark_title)
	TextView mTvRemarkTitle;
	@BindView(R.id.et_remark)
	EditText mEtRemark;

	/**
	 * 医嘱项目实体
	 */
	private CareUserEntity.DutyEntity dutyEntity;
	/**
	 * 护士服务任务项目ID nusringOrderId
	 */
	private String nursingOrderId;

	/**
	 * 列表中的位置，未传入时为-1
	 */
	private int pos1;
	/**
	 * Second list position, -1 when the intent omits it. Both positions are copied into the posted
	 * event.
	 */
	private int pos2;

	/**
	 * 提交添加的备注
	 * @param remark 备注内容，可为空
	 */
	public void submitRemark(final String remark){
		// The loading dialog opens before the request, and both callbacks dismiss it.
		LoadingDialog.showDialogWithMessage(this, "提交中...", false, false, "2");
		Map<String,String> params = new HashMap<>();
		params.put("nursingOrderIds", nursingOrderId);
		params.put("userId",KYunHealthApplication.getInstance().getId());
		// State is always sent as "20", and the success branch sets the same value on the local
		// task, so the in-memory copy matches what was submitted.
		params.put("state", "20");
		// An empty remark is left out of the request entirely rather than sent blank.
		if(!TextUtils.isEmpty(remark)){
			params.put("remarks", remark);
		}
		OkHttpUtils
				.get()
				.url(UrlConstants.nursingOrderStateUrl)
				.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtils.showResToast(getApplicationContext(), R.string.default_toast_net_request_failed);
						e.printStackTrace();
						LoadingDialog.dismissDialog();
					}

					@Override
					public void onResponse(String response, int id) {
						LogUtils2.info("执行护理计划结果:",response);
						LoadingDialog.dismissDialog();
						BasicEntity baseResponse = new Gson().fromJson(response, new TypeToken<BasicEntity>(){}.getType());
						if (baseResponse == null) {
							ToastUtils.showResToast(getApplicationContext(), R.string.default_toast_server_back_error);
						} else {
							if("success".equals(baseResponse.getStatus())) {
								ToastUtils.showToast(getApplicationContext(),(String) baseResponse.getData());
								//changeUI
								if (!TextUtils.isEmpty(remark)) {
									dutyEntity.setRemarks(remark);
								}
								dutyEntity.setState(20);
								// The event type depends on whether a first position was supplied:
								// a pos1 of -1 gives "11", and any other value gives "5".
								ConversationEvent event=new ConversationEvent(pos1==-1?"11":"5",dutyEntity,true);
                                event.setPosition1(pos1);
                                event.setPosition2(pos2);
                                EventBus.getDefault().post(event);
								finish();
							} else {
								ToastUtils.showToast(getApplicationContext(), baseResponse.getErrorMsg());
							}
						}
					}
				});
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_care_remark);
		ButterKnife.bind(this);
		initData();
	}

	@OnClick(R.id.btn_remark)
	public void onViewClicked() {
		String remark=mEtRemark.getText().toString().trim();
		submitRemark(remark);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initData() {
		Intent i=getIntent();

		mActionbar.setTitle("添加备注");
		mActionbar.setBackAction(new ActionBar.BackAction() {
			@Override
			public void onAction(View v) {
				finish();
			}

			@Override
			public int getIconRes() {
				return -1;
			}
		});

		// Without an intent, only the title bar is set up and no task is loaded.
		if (i==null){
			return;
		}
		pos1 = i.getIntExtra("pos1",-1);
		pos2 = i.getIntExtra("pos2",-1);
		Serializable s=i.getSerializableExtra("project");
		// Without a "project" extra, the task, its order id and the title all stay unset.
		if (s==null){
			return;
		}
		dutyEntity=(CareUserEntity.DutyEntity) s;

		nursingOrderId=dutyEntity.getNursingOrderId();
		String name = i.getStringExtra("name");
		// Falls back to the task's elderly name when the intent gives no "name" extra.
		if (TextUtils.isEmpty(name)){
			name=dutyEntity.getElderlyName();
		}
		// Title joins the name and the project with full-width spaces.
		mTvRemarkTitle.setText(name + "　　" + dutyEntity.getNursingProject());
		String remark = dutyEntity.getRemarks();
		if (!TextUtils.isEmpty(remark)) {
			// Pre-fills any existing remark, so submitting without changes sends it again.
			mEtRemark.setText(remark);
		}
		KeyboardUtils.showKeyboard(mEtRemark);
	}
}
