/*
 * Shows the follow-up table library as a pull-to-refresh list filled by one POST request, and
 * hands the table the doctor picks back to the calling screen. A pick arrives in one of two ways:
 * through the adapter's onSendCall callback, or as a result from the web preview that a row tap
 * opens. Both paths store tableName and tableUrl and then call finish. finish is overridden so
 * that every exit, the back button included, sets RESULT_OK with those two extras. The
 * isNotRequesting flag lets pull-to-refresh start a new list request only after the previous one
 * has returned.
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

import com.easemob.chatuidemo.adapter.FollowUpTableListAdapter;
import com.easemob.easeui.domain.EaseTable;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.KYHealthWebViewActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.pullrefresh.KYPullToRefreshListView;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.TimeUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 随访记录列表
 */
public class FollowUpTablesActivity extends BaseActivity implements FollowUpTableListAdapter.TableCallBack, KYPullToRefreshListView.PullRefreshListener {

    private ImageView nullDataImgView;
    private LinearLayout notiDisplayEmptyViewLayout;
    private TextView emptyViewTV;
    private ActionBar actionBar;
    private KYPullToRefreshListView notifiDisplayListView;
    private KYunHealthApplication application;
    private FollowUpTableListAdapter notiDisplayAdapter;
    /**
     * Starts false and becomes true only when a request returns, by error or response, so a pull
     * made before the first load finishes is ignored; onRefresh sets it false again before it
     * sends the next request.
     */
    private boolean isNotRequesting = false;
    /**
     * Serves both as the request code for the preview screen and as its "TAG" extra;
     * onActivityResult acts only on results that carry this code.
     */
    private static final int PREVIEW_FOLLOW_UP_TABLE = 1;
    /**
     * The table handed back to the caller; sendDatasBack writes both into the result on every
     * finish, and they stay null if the screen closes some other way before anything is picked.
     */
    private String tableName, tableUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_tables);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Clearing both before finishing makes the result carry empty strings, so the
                // caller can tell that no table was chosen.
                tableName = "";
                tableUrl = "";
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        actionBar.setTitle("随访库");

        application = KYunHealthApplication.getInstance();

        initView();

        // The activity is passed twice: once as the context and once as the TableCallBack, whose
        // onSendCall receives a table picked straight from a row.
        notiDisplayAdapter = new FollowUpTableListAdapter(this, this);
        notifiDisplayListView.setAdapter(notiDisplayAdapter);
        notifiDisplayListView.setOnPullToRefreshListener(this);
        notifiDisplayListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position 0 opens nothing; other positions are shifted down by one to
                        // index the adapter, so a tap on position 3 previews adapter item 2.
                        if (position != 0) {
                            Intent intent;
                            intent = new Intent(FollowUpTablesActivity.this, KYHealthWebViewActivity.class);
                            intent.putExtra("url", notiDisplayAdapter.getItem(position - 1).getUrl());
                            intent.putExtra("name", notiDisplayAdapter.getItem(position - 1).getName());
                            intent.putExtra("title","随访记录");
                            intent.putExtra("TAG", PREVIEW_FOLLOW_UP_TABLE);
                            // Started for a result so that a table confirmed in the preview comes
                            // back through onActivityResult and closes this screen as well.
                            startActivityForResult(intent, PREVIEW_FOLLOW_UP_TABLE);
                        }
                    }
                });
        getNotiDisplayData();
    }

    /**
     * 初始化 View
     */
    private void initView() {
        notiDisplayEmptyViewLayout = (LinearLayout) findViewById(R.id.ll_notification_display_empty_view);
        notifiDisplayListView = (KYPullToRefreshListView) findViewById(R.id.listview_follow_up_tables);
        nullDataImgView = (ImageView) findViewById(R.id.iv_notification_display_nullData);
        emptyViewTV = (TextView) findViewById(R.id.tv_notification_display_empty_view);

    }

    /**
     * 获取随访表列表数据
     */
    private void getNotiDisplayData() {
        OkHttpUtils
                .post()
                .url("http://api.clinic.example/rest/followup/list")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks stop the refresh animation first and set isNotRequesting,
                        // so a failed request never blocks later pulls.
                        notifiDisplayListView.onRefreshComplete();
                        isNotRequesting = true;
                        // The isFinishing check avoids showing a toast for a screen that is
                        // already closing.
                        if (FollowUpTablesActivity.this != null && !FollowUpTablesActivity.this.isFinishing()) {
                            ToastUtils.showToast(FollowUpTablesActivity.this,
                                    R.string.toast_net_failed_again);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        notifiDisplayListView.onRefreshComplete();
                        if (!StringUtils.isEmpty(response)) {
                            BasicEntity<List<EaseTable>> data;
                            try {
                                data = new Gson().fromJson(response,
                                        new TypeToken<BasicEntity<List<EaseTable>>>() {
                                        }.getType());
                            } catch (JsonParseException e) {
                                // A body that is not valid JSON is handled like a missing one:
                                // data becomes null and the generic network-failure toast is
                                // shown.
                                data = null;
                            }
                            if (data == null) {
                                if (FollowUpTablesActivity.this != null && !FollowUpTablesActivity.this.isFinishing()) {
                                    ToastUtils.showToast(FollowUpTablesActivity.this,
                                            R.string.toast_net_failed_again);
                                }
                            } else if (data.getStatus().equals("success") && !TextUtils.isEmpty(String.valueOf(data.getData()))) {
                                if (data.getData() != null && data.getData().size() > 0) {
                                    // Items are appended; onRefresh clears the adapter before it
                                    // requests again, so a refresh replaces the rows instead of
                                    // duplicating them.
                                    notiDisplayAdapter.addAll(data.getData());
                                    notiDisplayAdapter.notifyDataSetChanged();
                                } else {
                                    notiDisplayEmptyViewLayout.setVisibility(View.VISIBLE);
                                    notifiDisplayListView.setEmptyView(emptyViewTV);
                                }
                            } else {
                                if (FollowUpTablesActivity.this != null && !FollowUpTablesActivity.this.isFinishing()) {
                                    // Any non-success status shows the server's own error message
                                    // instead of the generic toast.
                                    ToastUtils.showToast(FollowUpTablesActivity.this,
                                            data.getErrorMsg());
                                }
                            }
                        } else {
                            if (FollowUpTablesActivity.this != null && !FollowUpTablesActivity.this.isFinishing()) {
                                ToastUtils.showToast(FollowUpTablesActivity.this,
                                        R.string.toast_net_failed_again);
                            }
                        }
                        isNotRequesting = true;
                        // Any "%20" in the text from TimeUtils is replaced by a space before it is
                        // shown as the last refresh time.
                        String currentTime = TimeUtils.getCurrentTime().replace("%20", " ");
                        notifiDisplayListView.setRefreshTime(currentTime);
                    }
                });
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PREVIEW_FOLLOW_UP_TABLE:
                if (data != null && resultCode == RESULT_OK) {
                    tableName = data.getStringExtra("tableName");
                    tableUrl = data.getStringExtra("tableUrl");
                    // Finishing here passes the values received from the preview on to this
                    // screen's caller.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The result must be set before super.finish so the caller receives it; every exit path
        // runs through this override.
        sendDatasBack();
        super.finish();
    }

    private void sendDatasBack() {
        Intent intent1 = new Intent();
        intent1.putExtra("tableName", tableName);
        intent1.putExtra("tableUrl", tableUrl);
        // Always RESULT_OK, even when both values are empty or null, so callers must inspect the
        // extras to learn whether a table was picked.
        setResult(RESULT_OK, intent1);
    }


    @Override
    public void onRefresh() {
        // A pull while a request is still in flight does nothing; the adapter is cleared only when
        // a new request is really sent.
        if (isNotRequesting) {
            isNotRequesting = false;
            notiDisplayAdapter.clear();
            getNotiDisplayData();
        }
    }

    @Override
    public void onSendCall(String name,String url) {
        // Called by the adapter for a direct pick; it skips the preview and returns the table at
        // once.
        this.tableName = name;
        this.tableUrl = url;
        finish();
    }
}
