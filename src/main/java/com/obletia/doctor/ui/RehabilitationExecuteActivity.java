/*
 * Shows one resident's rehabilitation orders for a chosen day and lets the user tick pending ones
 * and execute or cancel them, singly or in batch. Pull-to-refresh is the only path that reloads:
 * every date change and every successful action calls autoRefresh, whose listener resets the
 * selection and calls loadDuties. dutyList feeds the adapter, while checkedMap, checkedCount and
 * allChecked hold the selection; updateCheckState and selectAllItems keep them and the bottom bar
 * in step. Cancelling always goes through a dialog that asks for a reason before
 * requestBatchAction posts it.
 */
package com.obletia.doctor.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.widget.base.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.RehabilitationEntity;
import com.obletia.doctor.utils.DateUtil;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import config.ApiConfig;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RehabilitationExecuteActivity extends BaseActivity {

	@BindView(R.id.actionBar)
	ActionBar mActionBar;
	@BindView(R.id.iv_item_group_rehabilitation)
	ImageView mIvUserInfoAvater;
	@BindView(R.id.tv_item_group_rehabilitation_no)
	TextView mTvUserInfoBed;
	@BindView(R.id.tv_item_group_rehabilitation_name)
	TextView mTvUserInfoInfo;
	@BindView(R.id.tv_item_group_rehabilitation_remark)
	TextView mTvUserRemark;
	@BindView(R.id.tv_care_date)
	TextView mTvDate;

	@BindView(R.id.empty_view)
	LinearLayout mEmptyView;
	@BindView(R.id.empty_hint)
	TextView mEmptyHint;
	@BindView(R.id.recycle_list)
	RecyclerView mRecycleList;
	@BindView(R.id.swipe_refresh)
	SmartRefreshLayout mSwipeRefresh;

	@BindView(R.id.cb_all)
	CheckBox mCbAll;
	@BindView(R.id.tv_car_cancel)
	TextView mTvCarCancel;
	@BindView(R.id.tv_car_commit)
	TextView mTvCarCommit;
	@BindView(R.id.tv_car_total)
	TextView mTvCarTotal;
	@BindView(R.id.cl_bottom)
	ConstraintLayout mClBottom;

	/**
	 * Supplies the logged-in user id sent with every list, execute and cancel request.
	 */
	private KYunHealthApplication application;
	private SlimAdapter adapter;
	private String elderlyId;//老人id
	private String elderlyInfo;
	private String elderlyBed;
	private String elderlyIcon;
	/**
	 * Copied from the first entry of each successful load; only the value "10" unlocks the
	 * calendar and previous/next buttons, so day navigation is refused until a load has returned
	 * it.
	 */
	private String allowedExecuteHistory;

	/**
	 * The day being viewed; dateString is always re-derived from it with DateUtil.formatDate, and
	 * loadDuties sends that string.
	 */
	private Date date;//日期对象
	/**
	 * Goes up or down by one per user toggle, is reset to 0 on refresh or when select-all is
	 * cleared, and is set to allCount by select-all; it gates onBatchAction and feeds the
	 * bottom-bar total.
	 */
	private int checkedCount;//已选中个数
	private int allCount;//全部可操作长度
	private boolean allChecked;//全选标记

	private List<RehabilitationEntity.DutyEntity> dutyList = new ArrayList<>();
	/**
	 * Holds only orders offered for selection, keyed by recovery order id; a false value means
	 * offered but not ticked, which is what the containsValue(false) test in updateCheckState
	 * relies on.
	 */
	private Map<String, Boolean> checkedMap = new HashMap<>();//选中列表
	private String dateString = "";//日期字符串
	/**
	 * Filled in initViews in the order the row injector indexes it: 0 normal text, 1 dimmed text,
	 * 2 pending status, 3 executed status, 4 middle-row background.
	 */
	private List<Integer> colors = new ArrayList<>();

	@OnClick({R.id.tv_car_cancel, R.id.tv_car_commit, R.id.iv_care_calender, R.id.iv_care_pre, R.id.iv_care_next})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_car_cancel://作废
				onBatchAction(2);
				break;
			case R.id.tv_car_commit://执行
				onBatchAction(1);
				break;
			case R.id.iv_care_calender://日历
				// allowedExecuteHistory is null before the first load, so this guard also blocks
				// navigation until then.
				if (!TextUtils.equals(allowedExecuteHistory, "10")) {
					ToastUtils.showText(getApplicationContext(), "不允许执行非当天记录查询");
					return;
				}
				showDatePicker();
				break;
			case R.id.iv_care_pre://前一天
				if (!TextUtils.equals(allowedExecuteHistory, "10")) {
					ToastUtils.showText(getApplicationContext(), "不允许执行非当天记录查询");
					return;
				}
				// Date, string and label are updated before autoRefresh because the refresh
				// listener's loadDuties reads dateString.
				date = DateUtil.previousDay(date);
				dateString = DateUtil.formatDate(date);
				mTvDate.setText(dateString);
				mSwipeRefresh.autoRefresh();
				break;
			case R.id.iv_care_next://后一天
				if (!TextUtils.equals(allowedExecuteHistory, "10")) {
					ToastUtils.showText(getApplicationContext(), "不允许执行非当天记录查询");
					return;
				}
				date = DateUtil.nextDay(date);
				dateString = DateUtil.formatDate(date);
				mTvDate.setText(dateString);
				mSwipeRefresh.autoRefresh();
				break;
		}
	}

	/**
	 * 请求批量执行或作废
	 *
	 * @param requestType 1-批量执行,2-批量作废,
	 * @param ids 用逗号分割
	 * @param reason 作废理由
	 * @param dialog 可选
	 */
	public void requestBatchAction(final int requestType, String ids,
								   String reason, final Dialog dialog) {
		String loadHint = "批量执行中...";
		// Shown before the request and dismissed in both the error and response callbacks.
		LoadingDialog.show(this, loadHint, false, false, "2");
		Map<String, String> params = new HashMap<>();
		params.put("recoveryOrderIds", ids);
		params.put("userId", application.getId());
		// Both endpoints get the comma-joined ids and the user id; execute also sends state "20",
		// any other type sends cancelReason instead.
		if (requestType == 1) {
			params.put("state", "20");
		} else {
			params.put("cancelReason", reason);
		}

		// A requestType of 1 posts to the execute endpoint; any other value posts to the cancel
		// endpoint.
		OkHttpUtils.post()
			.url(requestType == 1 ? ApiConfig.REHABILITATION_EXECUTE : ApiConfig.REHABILITATION_CANCEL)
			.params(params)
			.build()
			.execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					ToastUtils.showResource(getApplicationContext(), R.string.default_toast_net_request_failed);
					e.printStackTrace();
					LoadingDialog.dismiss();

				}

				@Override
				public void onResponse(String data, int id) {
					LogUtils.logTag("RehabilitationExecuteActivity", "批量执行康复工单结果:" + data);
					LoadingDialog.dismiss();
					// A body that Gson cannot parse counts as null, the server-error toast. The
					// loading dialog is dismissed first so it cannot stay open.
					BasicEntity entity;
					try {
						entity = new Gson().fromJson(data, new TypeToken<BasicEntity>() {}.getType());
					} catch (JsonParseException e) {
						entity = null;
					}

					if (entity == null) {
						ToastUtils.showResource(getApplicationContext(), R.string.default_toast_server_back_error);
					} else if ("success".equals(entity.getStatus())) {
						// The row and batch execute paths pass no dialog; the cancel dialog passes
						// itself, so it closes only on success and keeps the typed reason on
						// failure.
						if (dialog != null) dialog.dismiss();
						ToastUtils.showText(getApplicationContext(), (String) entity.getData());
						// Reloading shows the orders' new states and resets the selection, since
						// onRefresh clears the map and counters.
						mSwipeRefresh.autoRefresh();
					} else {
						ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
					}
				}
			});
	}

	@Override
	protected void setupContent() {
		setContentView(R.layout.activity_rehabilitation_execute);
		// Views must be bound and the extras read before initViews uses them.
		ButterKnife.bind(this);
		application = KYunHealthApplication.getInstance();
		elderlyId = getIntent().getStringExtra("elderlyId");
		elderlyInfo = getIntent().getStringExtra("elderlyInfo");
		elderlyBed = getIntent().getStringExtra("elderlyBed");
		elderlyIcon = getIntent().getStringExtra("elderlyIcon");
		initViews();
	}

	@Override
	protected void initViews() {
		mActionBar.setTitle("康复执行");
		mActionBar.setBackAction(new ActionBar.Action() {
			@Override
			public int getImageResource() {
				return -1;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});

		// The view starts on the device's current day.
		date = new Date();
		dateString = DateUtil.formatDate(date);
		mTvDate.setText(dateString);

		colors.add(ContextCompat.getColor(mContext, R.color.color_333333));
		colors.add(ContextCompat.getColor(mContext, R.color.homePage_959595));
		colors.add(ContextCompat.getColor(mContext, R.color.ky_color_ffa500));
		colors.add(ContextCompat.getColor(mContext, R.color.ky_color_2992e1));
		colors.add(ContextCompat.getColor(mContext, R.color.default_white));

		mEmptyHint.setText("当天没有护理任务");
		mTvUserInfoBed.setText(elderlyBed);
		mTvUserInfoInfo.setText(elderlyInfo);
		ImageLoader.loadImage(this, elderlyIcon, mIvUserInfoAvater);

		mRecycleList.setLayoutManager(new LinearLayoutManager(this));
		adapter = SlimAdapter.create()
			.register(R.layout.item_child_rehabilitation, new SlimInjector<RehabilitationEntity.DutyEntity>() {
				@Override
				public void onInject(final RehabilitationEntity.DutyEntity d, IViewInjector injector) {
					final CheckBox box = injector.findViewById(R.id.cb_item_child_rehabilitation);
					final TextView projectName = injector.findViewById(R.id.tv_item_child_rehabilitation_name);
					TextView time = injector.findViewById(R.id.tv_item_child_rehabilitation_time);
					TextView le = injector.findViewById(R.id.tv_item_child_rehabilitation_cancel);
					TextView ri = injector.findViewById(R.id.tv_item_child_rehabilitation_done);
					TextView reason = injector.findViewById(R.id.tv_item_child_rehabilitation_reason);
					TextView doneTime = injector.findViewById(R.id.tv_item_child_rehabilitation_done_time);
					TextView status = injector.findViewById(R.id.tv_item_child_rehabilitation_status);
					ConstraintLayout itemType = injector.findViewById(R.id.cl_item_child_rehabilitation_bg);
					// indexOf returns the first element equal to d, so rows that compare equal get
					// the same position.
					int position = dutyList.indexOf(d);

					int nameColor = colors.get(0);

					// Picks the row background by position: with three rows, position 0 gets the
					// top drawable, 1 the plain colour and 2 the bottom drawable; a lone row gets
					// its own drawable.
					if (dutyList.size() == 1) {
						itemType.setBackgroundResource(R.drawable.alert_photo_dialog_cancel_bg_selector);
					} else if (position == 0) {
						itemType.setBackgroundResource(R.drawable.shape_top_ora_white);
					} else if (position == adapter.getItemCount() - 1) {
						itemType.setBackgroundResource(R.drawable.shape_bottom_ora_white);
					} else {
						itemType.setBackgroundColor(colors.get(4));
					}

					time.setText(d.getTaskTime());
					projectName.setText(d.getNursingProject());

					// The checkbox is restored from the entity's flag on every bind so recycled
					// rows show the right tick.
					injector.checked(R.id.cb_item_child_rehabilitation, d.isChecked())
						.clicked(R.id.tv_item_child_rehabilitation_cancel, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A single row's cancel opens the reason dialog for that one id,
								// while done executes straight away with no dialog.
								showCancelDialog(d.getRecoveryOrderId());
							}
						})
						.clicked(R.id.tv_item_child_rehabilitation_done, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								requestBatchAction(1, d.getRecoveryOrderId(), "", null);
							}
						})
						.clicked(R.id.cl_item_child_rehabilitation_bg, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//只允许能操作的项才能点击
								if (box.getVisibility() == View.VISIBLE) {
									boolean nowChecked = box.isChecked();
									d.setChecked(!nowChecked);
									box.setChecked(!nowChecked);
									checkedMap.put(d.getRecoveryOrderId(), !nowChecked);
									updateCheckState(!nowChecked);
								}
							}
						});

					// Only state 10 shows the checkbox and the cancel and done buttons, so only
					// those orders can be selected or acted on; unknown states fall to default,
					// which hides them and sets no status text.
					switch (d.getState()) {
						case 10://待执行
							box.setVisibility(View.VISIBLE);
							ri.setVisibility(View.VISIBLE);
							le.setVisibility(View.VISIBLE);
							reason.setVisibility(View.GONE);
							doneTime.setVisibility(View.GONE);
							status.setTextColor(colors.get(2));
							status.setText("待执行");
							status.setBackgroundResource(R.drawable.rect_stroke_yellow_bg_yellow);
							nameColor = colors.get(0);
							break;
						case 20://已执行
							box.setVisibility(View.GONE);
							ri.setVisibility(View.GONE);
							le.setVisibility(View.GONE);
							doneTime.setVisibility(View.VISIBLE);
							nameColor = colors.get(1);
							String exDate = d.getExecuteDate();
							// Cuts from the last colon onward, so a time shown as
							// hours:minutes:seconds appears as hours:minutes.
							doneTime.setText(exDate.substring(0, exDate.lastIndexOf(":")));
							reason.setVisibility(View.GONE);
							status.setTextColor(colors.get(3));
							status.setText("已执行");
							status.setBackgroundResource(R.drawable.rect_stroke_blue_bg_blue);
							break;
						case 50://已作废
							reason.setVisibility(View.VISIBLE);
							box.setVisibility(View.GONE);
							ri.setVisibility(View.GONE);
							le.setVisibility(View.GONE);
							doneTime.setVisibility(View.VISIBLE);
							nameColor = colors.get(1);
							String caDate = d.getCancelDate();
							doneTime.setText(caDate.substring(0, caDate.lastIndexOf(":")));
							reason.setText(d.getRemarks());
							status.setTextColor(colors.get(1));
							status.setText("已作废");
							status.setBackgroundResource(R.drawable.rect_stroke_gray_bg_gray);
							break;
						default:
							box.setVisibility(View.GONE);
							ri.setVisibility(View.GONE);
							le.setVisibility(View.GONE);
							doneTime.setVisibility(View.VISIBLE);
							nameColor = colors.get(1);
							break;
					}
					time.setTextColor(nameColor);
					projectName.setTextColor(nameColor);

					box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// isPressed limits this to touches on the checkbox itself, so
							// setChecked calls from binding or from the row-tap handler are not
							// counted a second time.
							if (buttonView.isPressed()) {
								d.setChecked(isChecked);
								checkedMap.put(d.getRecoveryOrderId(), isChecked);//存进map
								updateCheckState(isChecked);
							}
						}
					});
				}
			})
			.attachTo(mRecycleList)
			.updateData(dutyList);
		// A whole day is fetched in one request, so there is no paging.
		mSwipeRefresh.setEnableLoadMore(false);
		mSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(final @NonNull RefreshLayout refreshLayout) {
				// The list is cleared and the adapter notified first so old rows vanish while the
				// request runs, and the selection state is reset so nothing carries over between
				// days or after an action.
				dutyList.clear();
				adapter.notifyDataSetChanged();
				checkedCount = 0;
				allCount = 0;
				allChecked = false;
				checkedMap.clear();//清空map
				mCbAll.setChecked(false);
				loadDuties();

			}
		});
		// Triggers the first load once everything above is wired up.
		mSwipeRefresh.autoRefresh();

		mCbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Programmatic setChecked calls from updateCheckState and onRefresh are ignored
				// here.
				if (buttonView.isPressed()) {
					checkedMap.clear();//清空map
					if (isChecked) {
						allChecked = true;
					} else {
						allChecked = false;
						// checkedCount is zeroed here because selectAllItems keeps its current
						// value when allChecked is false.
						checkedCount = 0;
					}
					selectAllItems();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 更新选中按钮状态
	 *
	 * @param isChecked true-选中,false-取消
	 */
	private void updateCheckState(boolean isChecked) {
		// With two pending rows mapped to false: ticking one gives count 1 and still a false in
		// the map, so allChecked stays false; ticking the second gives count 2 and no false left,
		// so the header box becomes checked.
		if (isChecked) {
			checkedCount++;
			allChecked = !checkedMap.containsValue(false);
		} else {
			checkedCount--;
			allChecked = false;
		}
		mCbAll.setChecked(allChecked);
		updateButtons(checkedCount);
	}

	/**
	 * 全选所有的有效孩子
	 */
	private void selectAllItems() {
		//全选判断
		for (RehabilitationEntity.DutyEntity d : dutyList) {
			// Only pending rows are touched, so allCount counts selectable orders; both callers
			// clear the map first, so after a load this seeds every pending id with false, e.g.
			// three pending out of five rows gives allCount 3.
			if (d.getState() == 10) {
				d.setChecked(allChecked);
				checkedMap.put(d.getRecoveryOrderId(), allChecked);//存进map
			}
		}
		allCount = checkedMap.size();
		LogUtils.log("全部可选长度:" + allCount);
		// When select-all is set, the count jumps to allCount; otherwise it is left as the caller
		// set it.
		checkedCount = allChecked ? allCount : checkedCount;
		updateButtons(checkedCount);
		// Rebinds the rows so the checkboxes show the new flags.
		adapter.updateData(dutyList);
	}

	/**
	 * 数据请求
	 */
	private void loadDuties() {
		// Requests the orders for the logged-in user, this resident and the current dateString.
		OkHttpUtils.get().url(ApiConfig.REHABILITATION_LIST)
			.addParams("userId", application.getId())
			.addParams("elderlyId", elderlyId)
			.addParams("dateString", dateString)
			.build()
			.execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					ToastUtils.showResource(getApplicationContext(), R.string.default_toast_net_request_failed);
					e.printStackTrace();
					mSwipeRefresh.finishRefresh();
					updateEmptyView();
				}

				@Override
				public void onResponse(String data, int id) {
					LogUtils.logTag("CareExecuteActivity", "先扫码的护理计划:" + data);
					// The refresh spinner is stopped before parsing so it ends whatever the
					// response holds.
					mSwipeRefresh.finishRefresh();
					BasicEntity<List<RehabilitationEntity>> entity;
					try {
						entity = new Gson()
							.fromJson(data, new TypeToken<BasicEntity<List<RehabilitationEntity>>>() {}.getType());
					} catch (JsonParseException e) {
						entity = null;
					}

					if (entity == null) {
						ToastUtils.showResource(getApplicationContext(), R.string.default_toast_server_back_error);
					} else if ("success".equals(entity.getStatus())) {
						dutyList.clear();
						checkedMap.clear();//清空map
						List<RehabilitationEntity> list = entity.getData();
						if (list != null && list.size() > 0) {
							// Only the first entry of the returned list is used, for the history
							// flag, remark and order list.
							RehabilitationEntity care = list.get(0);

							allowedExecuteHistory = care.getAllowedExecuteHistory();
							mTvUserRemark.setText("备注:" + care.getRemarks());
							//护理列表
							List<RehabilitationEntity.DutyEntity> careList = care.getRecoveryExecuteDtoList();
							if (careList != null && careList.size() > 0) {
								dutyList.addAll(careList);
								LogUtils.log("列表长度:" + dutyList.size());
								// Seeds the map with false for each pending order and rebinds the
								// adapter; when the order list is empty, the adapter was already
								// cleared and notified in onRefresh.
								selectAllItems();//重置全选
							}
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastUtils.showText(getApplicationContext(), entity.getErrorMsg());
					}
					// Runs on every response outcome, as does the error path, so an empty day
					// hides the list and bottom bar.
					updateEmptyView();
				}
			});

	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		//软键盘没显示，不操作
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN ||
			getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示键盘
	 */
	private void showKeyboard() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Waits 200 ms off the UI thread, then toggles the keyboard on the UI thread, so
				// the toggle comes after the dialog shown just before this call.
				SystemClock.sleep(200);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
						// toggleSoftInput flips the keyboard's state rather than forcing it open.
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * 批量处理操作
	 *
	 * @param requestType 1-执行，2-作废
	 */
	private void onBatchAction(final int requestType) {
		// Does nothing while no order is ticked.
		if (checkedCount == 0) return;

		StringBuilder builder = new StringBuilder();
		// Joins only ids whose value is true and drops the trailing comma: a map of a=true,
		// b=false, c=true gives "a,c", in HashMap iteration order.
		for (Map.Entry<String, Boolean> entry : checkedMap.entrySet()) {
			if (entry.getValue()) {
				builder.append(entry.getKey()).append(",");
			}
		}
		String checkedParams = builder.substring(0, builder.length() - 1);
		// Execution is posted at once; cancelling needs a reason, so it goes through the dialog.
		if (requestType == 1) {
			//执行操作
			requestBatchAction(requestType, checkedParams, "", null);
		} else {
			showCancelDialog(checkedParams);
		}
	}

	/**
	 * 弹出时间选择框
	 */
	private void showDatePicker() {
		// The picker opens on the day being viewed.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, so index 2 becomes month 3.
				monthOfYear++;
				// The unpadded string is parsed back into a Date and reformatted by DateUtil, so
				// dateString takes the same form as on the other date paths.
				String dateString = String.format("%d-%d-%d", year, monthOfYear, dayOfMonth);
				date = DateUtil.parseDate(dateString, "yyyy-MM-dd");
				RehabilitationExecuteActivity.this.dateString = DateUtil.formatDate(date);
				mTvDate.setText(RehabilitationExecuteActivity.this.dateString);
				mSwipeRefresh.autoRefresh();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH));

		datePicker.show();
	}

	/**
	 * 更新按钮状态
	 *
	 * @param count 控制数量
	 */
	private void updateButtons(int count) {
		// Both buttons use the gray selector when nothing is ticked and the theme selector
		// otherwise, and the total shows the same count.
		int selector = count == 0 ? R.drawable.ora_rect_gray_selector : R.drawable.ora_rect_theme_selector;
		int cancelSelector = count == 0 ? R.drawable.ora_rect_gray_selector : R.drawable.ora_rect_theme_selector;
		mTvCarCommit.setBackgroundResource(selector);
		mTvCarCancel.setBackgroundResource(cancelSelector);
		mTvCarTotal.setText(String.valueOf(count));

	}

	/**
	 * 控制emptyView显示
	 */
	private void updateEmptyView() {
		// An empty list hides both the list and the bottom action bar and shows the empty hint.
		if (dutyList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mRecycleList.setVisibility(View.GONE);
			mClBottom.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mRecycleList.setVisibility(View.VISIBLE);
			mClBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 展示作废框
	 *
	 * @param ids 用逗号分割
	 */
	private void showCancelDialog(final String ids) {
		BaseDialog cancelDialog = new BaseDialog(this, true) {
			@Override
			public View onCreateView() {
				// The dialog is 75% of the width; the back key closes it, a touch outside does
				// not.
				widthScale(0.75f);
				setCancelable(true);
				setCanceledOnTouchOutside(false);
				return View.inflate(RehabilitationExecuteActivity.this, R.layout.layout_dialog_return_advice, null);// 获取自定义窗口
			}

			@Override
			public void setUiBeforeShow() {
				View view = this.findViewById(R.id.tv_return_title);
				final EditText et_return = this.findViewById(R.id.et_return_name);
				View tv_cancel = this.findViewById(R.id.tv_return_cancel);
				View tv_ok = this.findViewById(R.id.tv_return_ok);
				((TextView) view).setText("作废原因");
				et_return.requestFocus();

				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

				// Both the single-row and batch cancel paths reach the request through this
				// submit.
				tv_ok.setOnClickListener(v -> submit(et_return, ids, v));

				// Hides the keyboard that showKeyboard opened, whichever way the dialog closes.
				this.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						hideKeyboard();
					}
				});
			}

			private void submit(EditText et_return, String ids, View v) {
				String reason = et_return.getText().toString();
				// An empty reason is refused with a toast and the dialog stays open.
				if (TextUtils.isEmpty(reason)) {
					ToastUtils.showText(getApplicationContext(), "请输入作废原因");
					return;
				}
				// Passes this dialog so requestBatchAction closes it only after a successful
				// response.
				requestBatchAction(2, ids, reason, this);
			}
		};
		cancelDialog.show();
		// Called right after show so the keyboard comes up for the focused reason field.
		showKeyboard();
	}
}
