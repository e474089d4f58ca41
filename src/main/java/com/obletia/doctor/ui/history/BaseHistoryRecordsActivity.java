/*
 * Shows a patient's history records in an expandable list with pull-down refresh and load-more
 * paging, leaving the request path, JSON parsing, adapter and title to subclasses. initContent
 * reads userId and vipId from the launching intent, then runs initActionBar, bindViews and
 * initPtrAndLoadMore in that order, because the handlers and setAdapter use the views and adapter
 * that bindViews assigns, and it ends by starting a refresh. A pull calls requestPage(true) and
 * reaching the footer calls requestPage(false); both share the pageNo counter, and the response
 * callback replaces or appends adapter data and sets the footer state.
 */
package com.obletia.doctor.ui.history;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.loadmore.LoadMoreContainer;
import com.obletia.doctor.view.loadmore.LoadMoreHandler;
import com.obletia.doctor.view.loadmore.LoadMoreListViewContainer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;
import api.ApiEndpoints;

/**
 * 所有历史数据记录(列表显示，外面套一个壳，下拉刷新)
 */
public abstract class BaseHistoryRecordsActivity<E> extends BaseActivity implements BaseHistoryAdapter.HistoryAdapterListener<E>
{

    private PtrFrameLayout ptrFrame;
    /**
     * Paging footer; every outcome of requestPage except a null parse result reports to it,
     * through either loadMoreFinish or loadMoreError with a retry text.
     */
    private LoadMoreListViewContainer loadMoreContainer;
    private ExpandableListView listView;
    /**
     * Built by the subclass in bindViews and attached to listView in initPtrAndLoadMore, so it
     * stays null until bindViews has run.
     */
    private BaseHistoryAdapter<E> adapter;
    private LinearLayout emptyView;
    /**
     * 根据不同的情况，在这里显示相应的提示信息
     */
    private TextView emptyTextView;

    /**
     * Each key is used twice, as the intent extra name read in initContent and as the query
     * parameter name in requestPage, so a launcher must put its extras under these exact names.
     */
    private final String pageNoKey = "pageNo", userIdKey = "userId", vipIdKey ="vipId";
    /**
     * userId and vipId are overwritten from the intent in initContent and become null when an
     * extra is missing.
     */
    private String userId = "", vipId = "", searchKeyword = "";

    /**
     * Assigned in initActionBar just before setActionBarTitle runs, so subclasses can set the
     * title there.
     */
    protected ActionBar actionBar;

    /**
     * 当前处于第几页
     */
    private int pageNo = 1;

    /**
     * 从网络请求数据进行刷新界面
     */
    private void requestPage(final boolean refresh)
    {
        if (refresh)
        {
            pageNo = 1;
        }
        // The URL is the server base plus the subclass path, e.g. base +
        // "/rest/historyRecord/ecg", with userId, vipId and pageNo as query parameters; the
        // connect, read and write timeouts are each 60000 ms, i.e. 60 seconds.
        OkHttpUtils.get().url(ApiEndpoints.restServerUrl + getUrlPath())
                .addParams(userIdKey, userId)
                .addParams(vipIdKey, vipId)
                .addParams(pageNoKey, String.valueOf(pageNo))
                .build().connTimeOut(60000L)
                .readTimeOut(60000L)
                .writeTimeOut(60000L)
                .execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                // Ends the pull animation and puts the footer into its retry state; the list keeps
                // its current rows.
                ptrFrame.refreshComplete();
                loadMoreContainer.loadMoreError(0, "加载失败，请点击重试！");
                ToastUtils.showToastRes(BaseHistoryRecordsActivity.this, R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id)
            {
                LogUtils2.d("zcy", "历史记录数据" + ": " + response + "\nuserid:" + userId + "\nvipId:" + vipId);
                // pageNo advances on every response before parsing, whatever the status: the first
                // refresh asks for page 1 and leaves 2, the next load-more asks for 2 and leaves
                // 3, and a new refresh goes back to 1.
                pageNo++;
                ptrFrame.refreshComplete();
                try
                {
                    BasicEntity<List<BaseHistoryEntity<E>>> basicEntity = parseResponse(response);
                    if (basicEntity == null)
                    {
                        ToastUtils.showToastRes(BaseHistoryRecordsActivity.this, R.string.default_toast_server_back_error);
                    } else
                    {
                        // Only the exact status string "success" takes this branch; any other
                        // value, including null, shows the server's errorMsg instead.
                        if ("success".equals(basicEntity.getStatus()))
                        {
                            if (basicEntity.getData() != null && basicEntity.getData().size() > 0)
                            {
                                // A refresh replaces the list and opens the first group, which
                                // exists because the page was checked to be non-empty above;
                                // load-more appends.
                                if (refresh)
                                {
                                    adapter.setData(basicEntity.getData());
                                    listView.expandGroup(0);
                                } else
                                {
                                    adapter.addData(basicEntity.getData());
                                }
                                loadMoreContainer.loadMoreFinish(false, true);
                            } else
                            {
                                // An empty page only sets the empty-state text, which becomes
                                // visible only while the list itself has no items, since emptyView
                                // is the list's empty view.
                                emptyTextView.setText("暂无历史记录");

                                LogUtils2.d("zcy", "历史记录无数据");

                                loadMoreContainer.loadMoreFinish(true, false);
                            }
                        } else
                        {
                            loadMoreContainer.loadMoreFinish(false, false);
                            ToastUtils.showToast(BaseHistoryRecordsActivity.this, basicEntity.getErrorMsg());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    loadMoreContainer.loadMoreError(0, "加载失败，请点击重试！");
                    ToastUtils.showToastRes(BaseHistoryRecordsActivity.this, R.string.default_toast_server_back_error);
                }
            }
        });
    }

    /**
     * 设置标题
     */
    protected abstract void setActionBarTitle();

    private void initActionBar()
    {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        setActionBarTitle();
        actionBar.setBackAction(new ActionBar.BackAction()
        {
            @Override
            public int getDrawable()
            {
                return -1;
            }

            @Override
            public void performAction(View backView)
            {
                BaseHistoryRecordsActivity.this.finish();
            }
        });
    }

    private void initPtrAndLoadMore()
    {
        //刷新最短的时间
        ptrFrame.setLoadingMinTime(1000);
        //刷新事件
        ptrFrame.setPtrHandler(new PtrHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                requestPage(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // A pull starts only when listView is scrolled to its top; the check uses listView
                // rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        loadMoreContainer.useDefaultFooter();
        listView.setAdapter(adapter);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler()
        {
            @Override
            public void onLoadMore(LoadMoreContainer container)
            {
                requestPage(false);
            }
        });
    }

    /**
     * 子类需要填充adapter(这里主要是为了显示列表)
     */
    protected abstract BaseHistoryAdapter createAdapter();

    /**
     * 加载内容控件
     */
    protected void bindViews()
    {
        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        emptyTextView = (TextView) findViewById(R.id.txtEmptyView);
        emptyView = (LinearLayout) findViewById(R.id.ll_emptyView);

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        listView = (ExpandableListView) findViewById(R.id.listview_glycosylated_hemoglobin);

        // Called once the views are found; the adapter is attached to listView later, in
        // initPtrAndLoadMore.
        adapter = createAdapter();

        listView.setEmptyView(emptyView);
    }

    /**
     * 子类需要给出服务器接口路径
     */
    protected abstract String getUrlPath();

    /**
     * 子类需要实现数据解析方式
     */
    protected abstract BasicEntity<List<BaseHistoryEntity<E>>> parseResponse(String response);

    /**
     * 自动加载一次数据
     */
    private void autoRefresh()
    {
        // Goes through the same handler as a manual pull, so the first page is loaded by
        // requestPage(true).
        ptrFrame.autoRefresh();
    }

    @Override
    protected void initContent()
    {
        // The layout must be set before initActionBar and bindViews look up their views.
        setContentView(R.layout.activity_base_history_records);

        userId = getIntent().getStringExtra(userIdKey);
        vipId = getIntent().getStringExtra(vipIdKey);

        //标题
        initActionBar();
        //加载内容控件
        bindViews();
        //设置刷新事件和加载更多
        initPtrAndLoadMore();

        autoRefresh();

    }

    @Override
    protected void onRelease()
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void onItemSelected(E entity)
    {

    }
}
