/*
 * Shows the care records of one VIP user as a paged list that supports pull-to-refresh and
 * load-more. fetchRecords is the only request path. A refresh comes from the pull-to-refresh
 * handler, which ptrFrame.autoRefresh() triggers on every onResume; it resets the page to 1 and
 * replaces the adapter's contents. A load-more comes from the footer handler and appends the next
 * page. The shared page counter is advanced by each request and put back when a request fails.
 * onResume relies on ptrFrame and the other views that initScreenViews looks up and wires.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.CareRecordAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CareRecordEntity;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.loadmore.LoadMoreContainer;
import com.obletia.doctor.view.loadmore.LoadMoreHandler;
import com.obletia.doctor.view.loadmore.LoadMoreListViewContainer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.obletia.doctor.ui.UrlConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;

public class VipCareRecordsActivity extends BaseActivity {

    /**
     * 头部标题栏
     */
    private ActionBar actionBar;
    private LinearLayout emptyLayout;
    private ListView listView;
    private CareRecordAdapter adapter;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;

    /**
     * Read from the "vipUserId" intent extra in initData, sent with every list request and passed
     * on to both the add and the detail screens.
     */
    private String vipUserId;
    /**
     * Next page to request, counting from 1; fetchRecords sends it and then increments it.
     */
    private int page = 1;
    /**
     * Rows requested per page, and also the size below which a returned page is treated as the
     * last.
     */
    private int pageSize = 20;
    private boolean requesting = false;

    /**
     * Requests one page and handles the reply asynchronously: with refresh true it fetches page 1
     * and replaces the list or shows the empty view, with refresh false it fetches the next page
     * and appends it.
     */
    private void fetchRecords(boolean refresh) {
        requesting = false;
        // The list is left as it is when this request fails, so the page to fetch next is then
        // the one it was before.
        final int pageBefore = page;
        if (refresh) {
            // A refresh always restarts from page 1, however many pages are already loaded.
            page = 1;
        }
        OkHttpUtils.get().url(UrlConstants.vipCareListUrl)
                .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                .addParams("vipUserId", vipUserId)
                .addParams("page", page++ + "")
                .addParams("rows", pageSize + "")
                .build().execute(new StringCallback() {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                ToastUtils.show(VipCareRecordsActivity.this, R.string.default_toast_net_request_failed);
                // Puts the counter back so that retrying load-more asks for the same page again.
                page = pageBefore;
                requesting = true;
                listView.setEnabled(true);
                loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
                // Ends the pull-to-refresh animation on failure too, so the header does not stay
                // open.
                ptrFrame.refreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                requesting = true;
                ptrFrame.refreshComplete();
                Gson gson = new Gson();
                // The TypeToken carries the full generic type, so Gson builds CareRecordEntity
                // objects for the list rather than untyped maps.
                BasicEntity<List<CareRecordEntity>> basicEntity = gson.fromJson(response, new TypeToken<BasicEntity<List<CareRecordEntity>>>() {
                }.getType());
                // A null result means nothing was parsed; the user sees a toast and the list is
                // left as it was.
                if (basicEntity == null) {
                    ToastUtils.show(VipCareRecordsActivity.this, R.string.default_toast_server_back_error);
                    return;
                }
                if ("success".equals(basicEntity.getStatus())) {
                    // An empty page means different things: after a refresh there are no records
                    // at all, so the list is hidden and the empty view shown; after a load-more it
                    // only means there is nothing further.
                    if (basicEntity.getData() == null || basicEntity.getData().size() <= 0) {
                        if (refresh) {
                            ptrFrame.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            adapter.resetRecords();
                            loadMoreContainer.loadMoreFinish(true, false);
                        } else {
                            loadMoreContainer.loadMoreFinish(false, false);
                        }
                    } else {
                        if (refresh) {
                            ptrFrame.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            adapter.replaceRecords(basicEntity.getData());
                        } else {
                            adapter.addRecords(basicEntity.getData());
                        }
                        // A short page is taken as the last one, e.g. 7 rows with pageSize 20
                        // stops load-more, while exactly 20 rows keeps it enabled, so a total that
                        // is a multiple of 20 costs one more request that comes back empty.
                        if (basicEntity.getData().size() < pageSize) {
                            loadMoreContainer.loadMoreFinish(false, false);
                        } else {
                            loadMoreContainer.loadMoreFinish(false, true);
                        }
                    }
                } else {
                    ToastUtils.showText(VipCareRecordsActivity.this, basicEntity.getErrorMsg());
                }

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes to the front, e.g. on return from
        // AddCareActivity, so newly added records show up.
        ptrFrame.autoRefresh();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_vip_care_records);
        vipUserId = this.getIntent().getStringExtra("vipUserId");
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.activity_vip_care_record_title);
        //绑定头部返回按钮
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                actionBar.setDisplayBackAsUpEnabled(false);
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        // The plus action opens AddCareActivity for the same user; the list picks up the new
        // record through the refresh in onResume.
        actionBar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                Intent intent = new Intent(VipCareRecordsActivity.this, AddCareActivity.class);
                intent.putExtra("vipUserId", vipUserId);
                startActivity(intent);
            }

            @Override
            public int getIconRes() {
                return R.drawable.add_member_selector;
            }
        });
        initScreenViews();
    }

    private void initScreenViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        listView = (ListView) findViewById(R.id.list_view_care_record);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_care_record);
        // Keeps the refresh header visible for at least 1000 ms even when the response arrives
        // sooner.
        ptrFrame.setLoadingMinTime(1000);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetchRecords(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when listView is scrolled to its top; anywhere else
                // the drag scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        adapter = new CareRecordAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VipCareRecordsActivity.this, CareRecordDetailActivity.class);
                intent.putExtra("vipUserId", vipUserId);
                // putExtra only accepts Serializable or Parcelable objects here, so the adapter's
                // item type must be one of them.
                intent.putExtra("recordEntity", adapter.getItem(position));
                startActivity(intent);
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) this.findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Loads the page after the last one loaded, using the current value of page.
                fetchRecords(false);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
