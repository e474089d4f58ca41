/*
 * Shows the user's notification messages in a list that is loaded page by page from a POST
 * endpoint. Pull-to-refresh restarts at page 1, and load-more fetches the next page. startIndex
 * holds the next page number to request and moves forward after each response. isNotRequesting
 * blocks a new refresh or load-more until the current request has returned. Tapping a notification
 * that has a URL opens it in WebActivity.
 */
package com.easemob.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.adapter.NotifiDisplayListAdapter;
import com.easemob.chatuidemo.domain.EaseNotificationEntity;
import com.obletia.doctor.mimc.bean.EaseNotification;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.pullrefresh.KYPullToRefreshMoreListView;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.ui.WebActivity;
import com.obletia.doctor.utils.LogUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.TimeUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NotificationDisplayActivity extends BaseActivity implements KYPullToRefreshMoreListView.PullLoadMoreListener {

	private ImageView nullDataImgView;
	private  LinearLayout notiDisplayEmptyViewLayout;
	private TextView emptyViewTV;
	private ActionBar actionBar;
	private KYPullToRefreshMoreListView notifiDisplayListView;
	private KYunHealthApplication application;
	private NotifiDisplayListAdapter notiDisplayAdapter;
	/**
	 * One-based page number sent as "page". onRefresh resets it to 1, and it goes up by one after
	 * every response whatever that response holds, but not after onError, so a page that failed is
	 * requested again on the next load-more.
	 */
	private int startIndex = 1;
	/**
	 * Rows asked for per page, sent as "rows"; a page that returns fewer rows than this is treated
	 * as the last one.
	 */
	private static final int pageSize = 20;
	/**
	 * Starts false and is set true only when a request returns, so no refresh or load-more is
	 * acted on before the first load completes.
	 */
	private boolean isNotRequesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_display);

		actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setBackAction(new ActionBar.Action() {
			
			@Override
			public void performAction(View view) {
				finish();
			}
			
			@Override
			public int getDrawable() {
				return -1;
			}
		});
		actionBar.setTitle("消息通知");

		application = KYunHealthApplication.getInstance();

		initView();

		startIndex = 1;
		notiDisplayAdapter = new NotifiDisplayListAdapter(this);
		notifiDisplayListView.setAdapter(notiDisplayAdapter);
		notifiDisplayListView.setOnPullToRefreshListener(this);
		notifiDisplayListView.setPullLoadEnable(true);
		notifiDisplayListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Position 0 opens nothing; other positions are shifted down by one to
						// index the adapter.
						if (position != 0) {
							EaseNotification notification = notiDisplayAdapter.getItem(position - 1);
							// A notification without a URL does nothing when tapped.
							if(!TextUtils.isEmpty(notification.getUrl())){
								Intent intent = new Intent();
								intent.putExtra("title", notification.getTitle());
								intent.putExtra("url",notification.getUrl());
								intent.setClass(NotificationDisplayActivity.this,WebActivity.class);
								startActivity(intent);
							}
						}
					}
				});
		getNotiDisplayData();
	}

	/**
	 * 初始化 View
	 */
	private void initView() {
		notiDisplayEmptyViewLayout = (LinearLayout)findViewById(R.id.ll_notification_display_empty_view);
		notifiDisplayListView = (KYPullToRefreshMoreListView)findViewById(R.id.listview_notification_display);
		nullDataImgView = (ImageView)findViewById(R.id.iv_notification_display_nullData);
		emptyViewTV = (TextView)findViewById(R.id.tv_notification_display_empty_view);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
	/**
	 * 获取消息列表数据(通知消息)
	 */
	private void getNotiDisplayData(){
		OkHttpUtils
		.post()
		.addParams("userId",application.getId())
		.addParams("page",String.valueOf(startIndex))
		.addParams("rows",String.valueOf(pageSize))
		.url("http://api.clinic.example/rest/userNotice/list")
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// Both the refresh and the load-more indicators are stopped, because either action
				// may have started this request.
				notifiDisplayListView.onRefreshComplete();
				notifiDisplayListView.onLoadMoreComplete();
				isNotRequesting = true;
				if (NotificationDisplayActivity.this != null && !NotificationDisplayActivity.this.isFinishing()) {
					ToastUtils.showToast(NotificationDisplayActivity.this, R.string.toast_net_failed_again);
				}
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtils.log("消息列表",response);
				notifiDisplayListView.onRefreshComplete();
				notifiDisplayListView.onLoadMoreComplete();
				if(!StringUtils.isEmpty(response)){
					BasicEntity<EaseNotificationEntity> data;
					try {
						// Dates in the JSON are read with the pattern "yyyy-MM-dd HH:mm:ss"; a
						// parse failure leaves data null.
						data = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(response,new TypeToken<BasicEntity<EaseNotificationEntity>>(){}.getType());
					} catch (JsonParseException e) {
						data = null;
					}
					if(data == null){
						if (NotificationDisplayActivity.this != null && !NotificationDisplayActivity.this.isFinishing()) {
							ToastUtils.showToast(NotificationDisplayActivity.this, R.string.toast_net_failed_again);
						}
					}else if(data.getStatus().equals("success") && !TextUtils.isEmpty(data.getData().toString())){
						if (data.getData().getRows() != null && data.getData().getRows().size() > 0) {
							notiDisplayAdapter.addAll(data.getData().getRows());
							notiDisplayAdapter.notifyDataSetChanged();
							// With pageSize 20, a page of 13 rows is appended and then marks the
							// end of the data, while a full page of 20 leaves load-more enabled.
							if(data.getData().getRows().size() < pageSize){
								notifiDisplayListView.setNoMoreData();
							}
						} else {
							// An empty page ends paging and shows the empty-view layout; this
							// branch also runs when a later page comes back empty after earlier
							// rows were loaded.
							notifiDisplayListView.setNoMoreData();
							notiDisplayEmptyViewLayout.setVisibility(View.VISIBLE);
							notifiDisplayListView.setEmptyView(emptyViewTV);
						}
					}else{
						if (NotificationDisplayActivity.this != null && !NotificationDisplayActivity.this.isFinishing()) {
							ToastUtils.showToast(NotificationDisplayActivity.this, data.getErrorMsg());
						}
					}
				}else{
					// An empty response body also ends paging.
					notifiDisplayListView.setNoMoreData();
					if (NotificationDisplayActivity.this != null && !NotificationDisplayActivity.this.isFinishing()) {
						ToastUtils.showToast(NotificationDisplayActivity.this, R.string.toast_net_failed_again);
					}
				}
				isNotRequesting = true;
				String currentTime = TimeUtils.getCurrentTime().replace("%20", " ");
				notifiDisplayListView.setRefreshTime(currentTime);
				// Moves to the next page whatever the outcome of this response.
				startIndex++;
			}
		});
	}

	@Override
	public void onRefresh() {
		if(isNotRequesting){
			isNotRequesting = false;
			// Restarts at page 1 and clears the adapter, so the refreshed rows replace the old
			// ones.
			startIndex = 1;
			notiDisplayAdapter.clear();
			getNotiDisplayData();
		}
	}

	@Override
	public void onLoadMore() {
		// startIndex is not reset here, so this asks for the page after the one last returned.
		if(isNotRequesting){
			isNotRequesting = false;
			getNotiDisplayData();
		}
	}

}
