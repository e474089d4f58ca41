/*
 * Lists the doctor's pushed messages with pull-to-refresh and a load-more footer, and both go
 * through loadMessages. A refresh resets page to 1 and replaces the adapter's rows; load-more
 * appends the next page. onResume reloads from page 1 each time the screen returns, so a message
 * composed in AddPushMsgActivity shows up on coming back. The activity registers with EventBus in
 * initViews and unregisters in onDestroy, and onNotification is delivered on the main thread.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.PushMessageAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.entity.PushMessageEntity;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.view.loadmore.LoadMoreContainer;
import com.obletia.doctor.view.loadmore.LoadMoreHandler;
import com.obletia.doctor.view.loadmore.LoadMoreListViewContainer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The messages the doctor pushed to members (推送消息), newest first, paged; "+" composes a new one
 * (AddPushMsgActivity). Started from the members list's menu and from a tapped push notice; a
 * NotificationEvent "4" while it is shown reloads the list.
 */
public class PushMesageActivity extends BaseActivity {

    /**
     * Rows per request. A response with this many rows or more is taken to mean another page may
     * follow.
     */
    private static final int PAGE_SIZE = 20;
    private ListView listView;
    private LinearLayout emptyLayout;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private PushMessageAdapter adapter;
    /**
     * The page number the next load will request. It is advanced as soon as a request is sent, not
     * when the response comes back.
     */
    private int page = 1;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_push_message);
        EventBus.getDefault().register(this);
        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle("推送消息");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                finish();
            }
        });
        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return R.drawable.add_member_selector;
            }

            @Override
            public void onAction(View view) {
                startActivity(new Intent(PushMesageActivity.this, AddPushMsgActivity.class));
            }
        });
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        listView = (ListView) findViewById(R.id.list_view_push_message);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_push_message);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list itself is scrolled to its top. The check
                // uses listView, not the content view the frame passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMessages(true);
            }
        });
        adapter = new PushMessageAdapter(this);
        listView.setAdapter(adapter);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                loadMessages(false);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is also the first load, since initData does nothing.
        loadMessages(true);
    }

    private void loadMessages(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        // Claims the page before the request returns. For example, page 3 is sent as requestPage 3
        // and page becomes 4, so a second load-more started in the meantime asks for 4, not 3
        // again.
        final int requestPage = page++;
        OkHttpUtils.get().url(UrlConstants.restServerUrl + "/rest/msgPush/list")
                .addParams("doctorId", KYunHealthApplication.getInstance().getId())
                .addParams("page", requestPage + "")
                .addParams("rows", PAGE_SIZE + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Rolls back only if no later request has moved page since. After a failed page 3
                // with page still at 4, page returns to 3 and the next load-more retries it. If a
                // refresh has reset page to 2 in the meantime, the value is left alone.
                if (page == requestPage + 1) {
                    page = requestPage;
                }
                ptrFrame.refreshComplete();
                loadMoreContainer.loadMoreError(0, "加载失败，点击加载更多");
                ToastUtils.showToast(PushMesageActivity.this, R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                // The pull-down header is closed before parsing, so it also closes when the body
                // is unusable or the status is not success.
                ptrFrame.refreshComplete();
                BasicEntity<List<PushMessageEntity>> result = new Gson().fromJson(response,
                        new TypeToken<BasicEntity<List<PushMessageEntity>>>() {
                        }.getType());
                // Gson returns null for an empty body. That case and a non-success status both
                // stop here with a toast and leave the list and footer as they were.
                if (result == null) {
                    ToastUtils.showToast(PushMesageActivity.this, R.string.default_toast_server_back_error);
                    return;
                }
                if (!"success".equals(result.getStatus())) {
                    ToastUtils.showToast(PushMesageActivity.this, result.getErrorMsg());
                    return;
                }
                List<PushMessageEntity> list = result.getData();
                boolean empty = list == null || list.isEmpty();
                // A refresh replaces the rows, or clears them and shows the empty view when
                // nothing came back. A load-more appends only non-empty pages and never changes
                // the empty view.
                if (refresh) {
                    emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
                    if (empty) {
                        adapter.clearAndRefresh();
                    } else {
                        adapter.replaceMessages(list);
                    }
                } else if (!empty) {
                    adapter.addMessages(list);
                }
                // The first flag is true only for a refresh that returned no rows. The second is
                // true only when a full page arrived: 20 rows keeps load-more on, 7 rows ends it.
                // list.size() is evaluated only when the list is non-empty, so a null list is
                // never dereferenced.
                loadMoreContainer.loadMoreFinish(refresh && empty, !empty && list.size() >= PAGE_SIZE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotification(NotificationEvent event) {
        // Only tag "4" reloads. A null event and any other tag are ignored here.
        if (event != null && "4".equals(event.getTag())) {
            loadMessages(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initViews, so a closed screen receives no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
