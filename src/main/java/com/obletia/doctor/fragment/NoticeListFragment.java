/*
 * Shows the current user's notifications as a paged list with pull-to-refresh. Items are fetched
 * by POST from the notice list endpoint and shown by a SlimAdapter that picks each item's icon,
 * read marker, arrow and click target from its numeric type. onCreateView binds the views and
 * calls initViews, which builds the adapter over the shared notifications list, routes refresh and
 * load-more to loadNotices, starts an automatic refresh and registers with EventBus. loadNotices
 * sends the current page and, on success, replaces or extends the list and advances page. A
 * NotificationEvent tagged "2" refreshes the list again, and onDestroyView unbinds the views and
 * unregisters.
 */
package com.obletia.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.domain.EaseNotificationEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.mimc.bean.EaseNotification;
import com.obletia.doctor.ui.CareActivity;
import com.obletia.doctor.ui.MedicalAdviceActivity;
import com.obletia.doctor.ui.PatrolActivity;
import com.obletia.doctor.ui.PatrolHistoryActivity;
import com.obletia.doctor.ui.RepairRecordActivity;
import com.obletia.doctor.ui.RiskAssessmentActivity;
import com.obletia.doctor.ui.WebActivity;
import com.obletia.doctor.utils.DateUtils2;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import api.ApiEndpoints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeListFragment extends Fragment {
    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_hint)
    TextView mEmptyHint;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;

    private Unbinder unbinder;
    private KYunHealthApplication app;
    private SlimAdapter adapter;
    /**
     * The one list the adapter shows; loadNotices clears it for page 1, appends to it for later
     * pages, and passes it to the adapter again after each change.
     */
    private List<EaseNotification> notifications = new ArrayList<>();

    /**
     * 1-based page number sent with each request; onRefresh resets it to 1, and onResponse
     * increments it only after a page it does not treat as the last, so the next load-more asks
     * for the following page.
     */
    private int page = 1;
    /**
     * Sent as the "rows" parameter; the last-page test in onResponse compares the row count
     * against a literal 10, not against this field.
     */
    private int pageSize = 20;

    public static NoticeListFragment newInstance() {
        return new NoticeListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.order_list_fragment, container, false);
        // Fills the @BindView fields through the generated binding class; initViews must run after
        // this because it uses those fields straight away.
        unbinder = ButterKnife.bind(this, root);
        app = KYunHealthApplication.getInstance();
        initViews();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Network callbacks that land after this point find the view fields null and return early.
        unbinder.unbind();
        // Pairs with the register call at the end of initViews, which runs on every view creation;
        // greenrobot EventBus rejects registering a subscriber that is already registered, so a
        // recreated view needs this unregister first.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initViews() {
        // Types that have a click target even without a URL
        final List<Integer> arrowTypes = Arrays.asList(7, 10, 11, 12, 13, 14, 15, 16);
        mEmptyHint.setText("暂时没有通知");
        mRecycleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = SlimAdapter.create()
                .register(R.layout.listitem_notification_display, new SlimInjector<EaseNotification>() {
                    @Override
                    public void onInject(EaseNotification data, IViewInjector injector) {
                        final EaseNotification notification = data;
                        final int type = notification.getType();
                        final String content = notification.getContent();
                        // Parsed on every bind; the click handlers for types 13, 14 and 16 treat a
                        // null result as missing data.
                        final JSONObject params = JSON.parseObject(notification.getParamsJson());
                        injector.text(R.id.tv_noti_title, notification.getTitle())
                                .text(R.id.tv_noti_content, content)
                                .text(R.id.tv_noti_time, DateUtils2.formatTime(notification.getCreateTime()))
                                .visibility(R.id.imgview_noti_is_readed, notification.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE)
                                .clicked(R.id.rlayout_content, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A URL takes priority over the type, so any notification
                                        // that has a URL opens WebActivity whatever its type is.
                                        if (!TextUtils.isEmpty(notification.getUrl())) {
                                            Intent intent = new Intent(getActivity(), WebActivity.class);
                                            intent.putExtra("title", notification.getTitle());
                                            intent.putExtra("url", notification.getUrl());
                                            startActivity(intent);
                                        } else if (7 == type) {
                                            // Types 7 and 15 open the same screen and differ only
                                            // in title and the "type" extra (2 here, 1 for type
                                            // 15).
                                            Intent intent = new Intent(getActivity(), PatrolActivity.class);
                                            intent.putExtra("title", "健康记录");
                                            intent.putExtra("type", 2);
                                            startActivity(intent);
                                        } else if (10 == type) {
                                            Intent intent = new Intent(getActivity(), RepairRecordActivity.class);
                                            intent.putExtra("title", getString(R.string.str_repair_record));
                                            intent.putExtra("type", 1);
                                            startActivity(intent);
                                        } else if (11 == type) {
                                            Intent intent = new Intent(getActivity(), RepairRecordActivity.class);
                                            intent.putExtra("title", getString(R.string.str_repair_management));
                                            intent.putExtra("type", 2);
                                            startActivity(intent);
                                        } else if (12 == type) {
                                            startActivity(new Intent(getActivity(), CareActivity.class));
                                        } else if (13 == type) {
                                            // Types 13, 14 and 16 need elderlyArchivesId from
                                            // params; if params or the id is missing, a toast is
                                            // shown and nothing opens.
                                            if (params == null) {
                                                ToastUtils.showMessage(getActivity(), "缺少必要数据");
                                                return;
                                            }
                                            String elderlyArchivesId = params.getString("elderlyArchivesId");
                                            if (TextUtils.isEmpty(elderlyArchivesId)) {
                                                ToastUtils.showMessage(getActivity(), "缺少必要数据");
                                                return;
                                            }
                                            Intent intent = new Intent(getActivity(), PatrolHistoryActivity.class);
                                            intent.putExtra("id", elderlyArchivesId);
                                            intent.putExtra("patrolType", 1);
                                            intent.putExtra("checkin", false);
                                            intent.putExtra("edit", false);
                                            startActivity(intent);
                                        } else if (14 == type) {
                                            if (params == null) {
                                                ToastUtils.showMessage(getActivity(), "缺少必要数据");
                                                return;
                                            }
                                            String elderlyArchivesId = params.getString("elderlyArchivesId");
                                            if (TextUtils.isEmpty(elderlyArchivesId)) {
                                                ToastUtils.showMessage(getActivity(), "缺少必要数据");
                                                return;
                                            }
                                            String mark = params.getString("type");
                                            if (TextUtils.isEmpty(mark)) {
                                                ToastUtils.showMessage(getActivity(), "缺少必要数据");
                                                return;
                                            }
                                            // For any other mark value, such as "30", the click
                                            // does nothing and shows no toast; the arrow test
                                            // below hides the arrow in that same case.
                                            if (TextUtils.equals("10", mark) || TextUtils.equals("20", mark)) {
                                                Intent intent = new Intent(getActivity(), MedicalAdviceActivity.class);
                                                intent.putExtra("elderlyId", elderlyArchivesId);
                                                startActivity(intent);
                                            }
                                        } else if (15 == type) {
                                            Intent intent = new Intent(getActivity(), PatrolActivity.class);
                                            intent.putExtra("title", "医生巡诊");
                                            intent.putExtra("type", 1);
                                            startActivity(intent);
                                        } else if (16 == type) {
                                            if (params == null) {
                                                ToastUtils.showMessage(getActivity(), "缺少必要数据");
                                                return;
                                            }
                                            String elderlyArchivesId = params.getString("elderlyArchivesId");
                                            if (TextUtils.isEmpty(elderlyArchivesId)) {
                                                ToastUtils.showMessage(getActivity(), "缺少必要数据");
                                                return;
                                            }
                                            Intent intent = new Intent(getActivity(), RiskAssessmentActivity.class);
                                            intent.putExtra("id", elderlyArchivesId);
                                            startActivity(intent);
                                        }
                                    }
                                });

                        // Types with no case, such as 3, fall to the default icon; a type that has
                        // an icon here but no click branch above (1, 2, 8) can still be clicked
                        // when it has a URL.
                        ImageView imageView = (ImageView) injector.findViewById(R.id.imgView_noti_photo);
                        switch (type) {
                            case 1:
                                imageView.setImageResource(R.mipmap.inform_icon_heart);
                                break;
                            case 2:
                                imageView.setImageResource(R.mipmap.inform_icon_wallet);
                                break;
                            case 7:
                                imageView.setImageResource(R.mipmap.inform_icon_jiankjl);
                                break;
                            case 8:
                                imageView.setImageResource(R.mipmap.inform_icon_huizhen);
                                break;
                            case 10:
                            case 11:
                                imageView.setImageResource(R.mipmap.inform_icon_repire);
                                break;
                            case 12:
                                imageView.setImageResource(R.mipmap.news_icon_fuwu);
                                break;
                            case 13:
                            case 15:
                                imageView.setImageResource(R.mipmap.inform_icon_xunzhen);
                                break;
                            case 14:
                                imageView.setImageResource(R.mipmap.inform_icon_yizhu);
                                break;
                            case 16:
                                imageView.setImageResource(R.mipmap.inform_icon_pinggu);
                                break;
                            default:
                                imageView.setImageResource(R.mipmap.inform_icon_warn);
                                break;
                        }

                        // GONE when there is no extra title, so the empty line takes no space in
                        // the row.
                        if (TextUtils.isEmpty(notification.getExtraTitle())) {
                            injector.gone(R.id.tv_noti_extra_title);
                        } else {
                            injector.text(R.id.tv_noti_extra_title, notification.getExtraTitle())
                                    .visible(R.id.tv_noti_extra_title);
                        }

                        // The arrow marks rows whose click does something. For example, type 12
                        // with no URL shows it, type 8 with no URL hides it, and type 14 with no
                        // URL and a params type of "30" hides it.
                        if (!TextUtils.isEmpty(notification.getUrl()) || arrowTypes.contains(type)) {
                            if (type == 14) {
                                // params may be null here, so the mark lookup is guarded; a null
                                // mark hides the arrow.
                                String mark = params == null ? null : params.getString("type");
                                if (!TextUtils.isEmpty(mark) && (TextUtils.equals("10", mark) || TextUtils.equals("20", mark))) {
                                    injector.visible(R.id.iv_noti_arrow);
                                } else {
                                    injector.gone(R.id.iv_noti_arrow);
                                }
                            } else {
                                injector.visible(R.id.iv_noti_arrow);
                            }
                        } else {
                            injector.gone(R.id.iv_noti_arrow);
                        }
                    }
                })
                .attachTo(mRecycleList)
                .updateData(notifications);
        // Load-more reuses page as onResponse last left it, while refresh resets page to 1 first,
        // so the response replaces the list.
        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadNotices();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadNotices();
            }
        });
        // Shows the refresh header and calls onRefresh, which sends the first request.
        mSwipeRefresh.autoRefresh();
        // Registered only after the views and adapter exist, because onNotificationEvent uses
        // mSwipeRefresh.
        EventBus.getDefault().register(this);
    }

    private void loadNotices() {
        // The request is asynchronous, and its result is handled in the callback below; userId
        // comes from the application, and page and rows are sent as strings.
        OkHttpUtils.post()
                .url(ApiEndpoints.userNoticeListUrl)
                .addParams("userId", app.getId())
                .addParams("page", String.valueOf(page))
                .addParams("rows", String.valueOf(pageSize))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mSwipeRefresh == null) {
                            return;
                        }
                        // Both indicators are finished because the failed request may have come
                        // from either a refresh or a load-more.
                        mSwipeRefresh.finishLoadMore();
                        mSwipeRefresh.finishRefresh();
                        ToastUtils.showResource(getContext(), R.string.toast_net_failed_again);
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("NoticeListFragment", "通知列表:" + response);
                        if (mSwipeRefresh == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(response)) {
                            // The date pattern tells Gson how to read date strings in the
                            // response; the TypeToken keeps the generic type, so rows are read as
                            // EaseNotification objects.
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                            BasicEntity<EaseNotificationEntity> data;
                            try {
                                data = gson.fromJson(
                                        response, new TypeToken<BasicEntity<EaseNotificationEntity>>() {
                                        }.getType());
                            } catch (JsonParseException e) {
                                // A body that cannot be parsed ends both indicators and shows the
                                // same toast as a network failure.
                                mSwipeRefresh.finishRefresh();
                                mSwipeRefresh.finishLoadMore();
                                ToastUtils.showResource(app, R.string.toast_net_failed_again);
                                return;
                            }
                            // Anything other than a "success" status with data present shows the
                            // server's errorMsg and leaves the list unchanged.
                            if (data.getStatus().equals("success") && data.getData() != null) {
                                // Page 1 replaces the list and ends the refresh indicator; the
                                // load-more indicator is finished in the branch just below.
                                if (page == 1) {
                                    mSwipeRefresh.finishRefresh();
                                    notifications.clear();
                                }
                                List<EaseNotification> rows = data.getData().getRows();
                                // With fewer than 10 rows, load-more is turned off and page stays
                                // the same. For example, page 1 with 20 rows moves page to 2; page
                                // 2 with 7 rows then ends loading with page still 2.
                                if (rows.size() < 10) { //说明是最后一页
                                    mSwipeRefresh.finishLoadMoreWithNoMoreData();
                                } else {
                                    page++;
                                    mSwipeRefresh.finishLoadMore();
                                }
                                notifications.addAll(rows);
                                // The same list instance is passed again so the adapter picks up
                                // the appended rows.
                                adapter.updateData(notifications);
                                // The test uses the whole list, not just this page, so the empty
                                // hint appears only when a page-1 response has no rows.
                                if (notifications.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mRecycleList.setVisibility(View.GONE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    mRecycleList.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mSwipeRefresh.finishRefresh();
                                mSwipeRefresh.finishLoadMore();
                                ToastUtils.showMessage(app, data.getErrorMsg());
                            }
                        } else {
                            mSwipeRefresh.finishRefresh();
                            mSwipeRefresh.finishLoadMore();
                            ToastUtils.showResource(app, R.string.toast_net_failed_again);
                        }
                    }
                });
        // Runs on every load, right after the request is sent, without waiting for its result.
        DemoHelper.getInstance().getNewKyNotifications();
    }

    /**
     * Not sticky, so only events posted while the fragment is registered arrive; delivered on the
     * main thread because the handler touches views.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent event) {
        // Only tag "2" triggers a refresh; events with any other tag are ignored.
        if (TextUtils.equals("2", event.getTag())) {
            mSwipeRefresh.autoRefresh();
        }
    }
}
