/*
 * Lets a doctor open a membership package for a user, with a group and a service duration picked
 * from lists the server returns. Tapping the group or duration row records which kind is wanted in
 * selectType, fetches that option list for the application's organisation, and shows it in an
 * OptionDialog. Picking an item writes its value into groupId or duration and its text into the
 * matching label. The open button validates the typed fields and posts them with those values. One
 * VipOptionAdapter and its list are shared by every dialog, and each fetch replaces the adapter's
 * items.
 */
package com.obletia.doctor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.VIPInfoEntity;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import com.obletia.doctor.ui.UrlConstants;

/**
 * 开通套餐
 */

public class OpenVipActivity extends BaseActivity {

	private ActionBar actionBar;
	/**
	 * Holds "group" or "time": it chooses which list loadOptions fetches and which field the
	 * option dialog fills.
	 */
	private String selectType = "group";
	private KYunHealthApplication app;

	/**
	 * 分组
	 */
	private String groupId = "";
	/**
	 * 服务时长
	 */
	private String duration = "";
	/**
	 * 会员用户名
	 */
	private String userName = "";
	/**
	 * 真实姓名
	 */
	private String realName = "";

	private TextView groupEdit, serviceTimeEdit;
	private EditText usernameEdit, personalNameEdit;
	private List<VIPInfoEntity> vipList;
	private VipOptionAdapter listAdapter;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_open_vip);
		bindViews();
	}

	@Override
	protected void initViews() {

	}

	/**
	 * Runs from initLayout after setContentView, since every findViewById here needs the inflated
	 * layout; all three tappable views route to this activity's onClick.
	 */
	protected void bindViews() {
		app = (KYunHealthApplication) getApplication();
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_vip_title_text_hint);
		actionBar.setBackAction(new ActionBar.BackAction() {
			@Override
			public void onAction(final View view) {
				OpenVipActivity.this.finish();
			}

			@Override
			public int getIconResId() {
				return -1;
			}
		});

		findViewById(R.id.ll_group).setOnClickListener(this);
		findViewById(R.id.ll_servicetime).setOnClickListener(this);
		findViewById(R.id.kyBntOpenVIP).setOnClickListener(this);
		groupEdit = (TextView) findViewById(R.id.ky_vip_group_edit);
		serviceTimeEdit = (TextView) findViewById(R.id.ky_vip_servicetime_edit);
		usernameEdit = (EditText) findViewById(R.id.ky_vip_username_edit);
		personalNameEdit = (EditText) findViewById(R.id.ky_vip_personalname_edit);
		// Starts with an empty list and a single adapter that every later option dialog reuses;
		// loadOptions swaps in each fetched list.
		vipList = new ArrayList<VIPInfoEntity>();
		listAdapter = new VipOptionAdapter(vipList);

        if(!StringUtils.isEmpty(groupId) && StringUtils.isEmpty(groupEdit.getText().toString().trim())){//无默认的分组
            groupId = "";
        }
	}

	@Override
	public void onClick(View v) {
		// Each option row sets selectType before calling loadOptions, because loadOptions reads
		// that field to choose the URL and the dialog title.
		switch (v.getId()) {
		case R.id.ll_group:
			selectType = "group";
			loadOptions(app.getOrgId());
			break;
		case R.id.ll_servicetime:
			selectType = "time";
			loadOptions(app.getOrgId());
			break;
		case R.id.kyBntOpenVIP:
			userName = usernameEdit.getText().toString().trim();
            realName = personalNameEdit.getText().toString().trim();

			if (StringUtils.isEmpty(userName)) {
				ToastUtils.showRes(OpenVipActivity.this, R.string.fragment_open_vip_input_username);
				break;
			}
			if (!StringUtils.isValidUserName(userName)) {
				ToastUtils.showRes(OpenVipActivity.this, R.string.fragment_open_vip_username_format);
				break;
			}

            // An empty real name stops the submission with a toast, and no request is sent.
            if (StringUtils.isEmpty(realName)){
                if(!StringUtils.isEmpty(realName) && !StringUtils.isValidRealName(realName)){
                    ToastUtils.showLongRes(OpenVipActivity.this, R.string.fragment_open_vip_username_right_format);
                    break;
                }else{
                    ToastUtils.showLongRes(OpenVipActivity.this, R.string.fragment_open_vip_name_right_format);
                    break;
                }
            }
			// Checks the displayed duration text rather than the duration field; the text is
			// cleared after a successful opening, so a duration must be picked again for the next
			// member.
			if (StringUtils.isEmpty(serviceTimeEdit.getText().toString())) {
				ToastUtils.showRes(OpenVipActivity.this, R.string.fragment_open_vip_service_duration);
				break;
			}
			// duration and groupId come only from dialog picks; groupId is still an empty string
			// if no group was chosen. openBy is the logged-in doctor's user name from the
			// application.
			submitOpen(userName, duration, groupId, app.getDoctorUserName(), realName, app.getOrgId());
			break;
		default:
			break;
		}
	}

	/**
	 * 显示option窗口
	 * @param orgId
	 */
	private void loadOptions(String orgId) {

		// Both lists are fetched with a GET carrying orgId and an empty value parameter; only the
		// URL depends on selectType.
		GetBuilder bulder = OkHttpUtils
			.get().addParams("orgId", orgId).addParams("value", "");
		if (selectType.equals("time")) {
			bulder.url(UrlConstants.selectDurationListUrl);
		}else {
			bulder.url(UrlConstants.selectGroupListUrl);
		}
		// onBefore shows the loading dialog, and onAfter dismisses it when the request finishes.
		bulder.build().execute(new StringCallback() {

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				LoadingDialog.dismissLoading();
			}

			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				LoadingDialog.showLoading(OpenVipActivity.this, getString(R.string.dialog_progress_ing),
					false,true,"1");
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showRes(OpenVipActivity.this, R.string.default_toast_net_request_failed);

			}

			@Override
			public void onResponse(String response, int id) {

				// The TypeToken keeps the generic list type, so Gson builds VIPInfoEntity items
				// rather than untyped maps; an empty body gives null, which the next branch
				// reports.
				BasicEntity<List<VIPInfoEntity>> result = new Gson()
					.fromJson(
						response,
						new TypeToken<BasicEntity<List<VIPInfoEntity>>>() {
						}.getType());

				if (result == null) {
					ToastUtils.showRes(OpenVipActivity.this, R.string.default_toast_server_back_error);

				} else if ("success".equals(result.getStatus())) {
					List<VIPInfoEntity> dictList = result.getData();
					// Replaces the shared adapter's data with the new list before the dialog is
					// built, so the dialog's ListView shows this response.
					listAdapter.items = dictList;
					listAdapter.notifyDataSetChanged();
					// Copies the type into a local value for the dialog, so the dialog keeps the
					// kind it was opened for even if the field changes later.
					String selectType = ((OpenVipActivity.this.selectType.equals("time")) ? "time" : "group");
					new OptionDialog(OpenVipActivity.this, dictList, selectType).show();

				} else {
					ToastUtils.show(OpenVipActivity.this,result.getErrorMsg());
				}
			}
		});
	}

	/**
	 * Posts the membership request as form parameters and uses the same loading-dialog handling as
	 * loadOptions.
	 */
	private void submitOpen(String userName, String duration, String groupId, String openBy,String realName,String orgId) {
		OkHttpUtils
			.post().url(UrlConstants.vipOpenUrl)
			.addParams("userName", userName)
			.addParams("duration", duration)
			.addParams("groupId", groupId)
			.addParams("openBy", openBy)
			.addParams("realName", realName)
			.addParams("orgId", orgId)
			.build().execute(new StringCallback() {

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                LoadingDialog.showLoading(OpenVipActivity.this, getString(R.string.dialog_progress_ing),
                    false,true,"1");
            }

            @Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showRes(OpenVipActivity.this, R.string.default_toast_net_request_failed);
			}

			@Override
			public void onResponse(String response, int id) {

				BasicEntity result = new Gson().fromJson(response, BasicEntity.class);

				if (result == null) {
					ToastUtils.showRes(OpenVipActivity.this, R.string.default_toast_server_back_error);

				} else if ("success".equals(result.getStatus())) {
					// Shows the server's data as text when it is present and non-empty; otherwise
					// it shows a fixed success message.
					ToastUtils.show(OpenVipActivity.this,
						result.getData() == null || StringUtils.isEmpty(result.getData().toString()) ? "开通成功！"
							: result.getData().toString());
					// Clears the form and groupId after a success, so the next opening starts from
					// empty fields with focus on the user name.
					OpenVipActivity.this.groupId = "";
					groupEdit.setText("");
					usernameEdit.setText("");
                    personalNameEdit.setText("");
					serviceTimeEdit.setText("");
					app.setNeedRefresh(true);
					usernameEdit.requestFocus();

				} else {
					// Error messages longer than 15 characters after trimming get the long toast;
					// for example, a 20-character message uses showLong, and a 10-character one
					// uses show.
					if(result.getErrorMsg().toString().trim().length() > 15){
						ToastUtils.showLong(OpenVipActivity.this,result.getErrorMsg());
					}else{
						ToastUtils.show(OpenVipActivity.this,result.getErrorMsg());
					}

				}
			}
		});
	}

	/**
	 * option选择
	 */

	class OptionDialog extends Dialog {

		private TextView titleView;
		private ListView listView;
		private List<VIPInfoEntity> items;
		private String selectType;

		/**
		 * Keeps the list and type it was opened with; item clicks write straight into the
		 * activity's fields and labels.
		 */
		public OptionDialog(final Context context, final List<VIPInfoEntity> items, String selectType) {
			super(context);
			this.items = items;
			this.selectType = selectType;
		}

		@Override
		protected void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			setContentView(R.layout.fragment_openvip_dialog);
			titleView = (TextView) findViewById(R.id.tv_title);
			titleView.setText(
				(selectType.equals("group") ? getString(R.string.fragment_open_vip_select_group)
					: getString(R.string.fragment_open_vip_select_open_duration))
			);
			listView = (ListView) findViewById(R.id.mListView);
			// Uses the activity's shared adapter, whose items were set to this same list just
			// before show.
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(final AdapterView<?> parent,
										final View view, final int position, final long id) {
					// A group pick stores the trimmed item value as groupId, and a time pick
					// stores the value as duration; in both cases the item text goes to the
					// visible label and the dialog closes.
					if (selectType.equals("group")) {
						groupId = items.get(position).getValue().trim();
						groupEdit.setText(items.get(position).getText());
					}

					if (selectType.equals("time")) {
						duration = items.get(position).getValue();
						serviceTimeEdit.setText(items.get(position).getText());
					}
					dismiss();
				}
			});
		}
	}

	/***
	 * VIP的option适配器
	 */
	class VipOptionAdapter extends BaseAdapter {

		/**
		 * Public so loadOptions can replace the list after each fetch; getCount and getView read
		 * whichever list is current.
		 */
		public List<VIPInfoEntity> items;
		private LayoutInflater inflater;

		public VipOptionAdapter(final List<VIPInfoEntity> items) {
			this.items = items;
			inflater = LayoutInflater.from(OpenVipActivity.this);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and caches its label in a
			// ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_openvip_dialog_list_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.mTv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(items.get(position).getText());

			return convertView;
		}
	}

	/**
	 * Per-row cache of the label view, stored as the row's tag.
	 */
	class ViewHolder {

		TextView label;
	}
}
