/*
 * Shows one status tab of reservation orders as a paged, pull-to-refresh list. onCreateView reads
 * the tab from the arguments and binds the views. initView then builds the adapter over the shared
 * orders list, hooks refresh and load-more to loadOrders and starts an automatic refresh.
 * loadOrders requests the page held in page; its callback clears orders on page 1, appends the
 * results, advances page after a full page and switches between list and empty view. A tapped row
 * opens the detail screen through activityLauncher, and an OK result or an event tagged "1"
 * reloads the list from page 1.
 */
package com.obletia.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.entity.OrderListEntity;
import com.obletia.doctor.ui.OrderDetailActivity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import api.ApiEndpoints;
import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：服务预定订单列表
 */
public class OrderListFragment extends Fragment {
    @BindView(R.id.recycle_list)
    RecyclerView mRecycleList;
    @BindView(R.id.empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;
    private Unbinder unbinder;


    /**
     * 订单数据
     */
    private List<OrderListEntity> orders = new ArrayList<>();

    /**
     * Created in initView over orders; every successful response hands that same list back through
     * updateData.
     */
    private SlimAdapter adapter;

    /**
     * Next page to request, counted from 1; reset to 1 on refresh and incremented only after a
     * response returns a full page of 10 rows.
     */
    private int page = 1;

    /**
     * Zero-based tab index from the "type" argument; loadOrders sends statusFilter + 1 as the
     * status parameter, so index 0 requests status "1".
     */
    private int statusFilter;

    /**
     * Registered in onViewCreated, which runs after initView, so it is set before any row can be
     * clicked.
     */
    private ActivityResultLauncher<Intent> activityLauncher;

    /**
     * Needs the ButterKnife fields bound first. It also registers with EventBus, which
     * onDestroyView undoes, so each created view registers once.
     */
    private void initView(View view) {
        // One Intent is shared by all rows; each click overwrites its "id" extra before launching,
        // so the detail screen gets the id of the row just tapped.
        final Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        mRecycleList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = SlimAdapter.create().register(R.layout.item_order_list, new SlimInjector<OrderListEntity>() {
            @Override
            public void onInject(final OrderListEntity order, IViewInjector injector) {

                // 设置订单状态图片
                ImageView ivStatus = injector.findViewById(R.id.iv_item_order_status);
                // Maps the status code to its icon; any code other than "1" to "7" falls back to
                // the finished icon.
                switch (order.getStatus()) {
                    case "1":
                        ivStatus.setImageResource(R.mipmap.order_icon_wait);
                        break;
                    case "2":
                        ivStatus.setImageResource(R.mipmap.order_icon_get);
                        break;
                    case "3":
                        ivStatus.setImageResource(R.mipmap.order_icon_go);
                        break;
                    case "4":
                        ivStatus.setImageResource(R.mipmap.order_icon_work);
                        break;
                    case "5":
                        ivStatus.setImageResource(R.mipmap.order_icon_finish);
                        break;
                    case "6":
                        ivStatus.setImageResource(R.mipmap.order_icon_cancel);
                        break;
                    case "7":
                        ivStatus.setImageResource(R.mipmap.order_icon_back);
                        break;
                    default:
                        ivStatus.setImageResource(R.mipmap.order_icon_finish);
                        break;
                }

                // 设置其他信息
                injector.text(R.id.tv_item_order_title, order.getItemName())
                        .text(R.id.tv_item_order_price, "¥ " + order.getOrderPrice())
                        .text(R.id.tv_item_order_addr, order.getAddress())
                        .text(R.id.tv_item_order_time, order.getReservationDate() + "  " + order.getReservationTime())
                        .text(R.id.tv_item_order_note, TextUtils.isEmpty(order.getReservationNotes()) ? "无" : order.getReservationNotes())
                        .clicked(R.id.cl_item_order, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The reservation id is the only extra passed. The detail screen's
                                // result returns to the callback registered in onViewCreated.
                                Bundle bundle = new Bundle();
                                bundle.putString("id", order.getReservationId());
                                intent.putExtras(bundle);
                                activityLauncher.launch(intent);

                            }
                        });
            }
        }).attachTo(mRecycleList).updateData(orders);

        // 设置刷新
        mSwipeRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the current page value, which the last full-page response already
                // advanced.
                loadOrders();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before loading so the response treats this as a reload and clears orders.
                page = 1;
                loadOrders();
            }
        });

        // 首次执行刷新界面,
        mSwipeRefresh.autoRefresh();
        // Paired with the unregister in onDestroyView, so onNotificationEvent receives events only
        // while this view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * 加载数据
     */
    private void loadOrders() {
        // 获取数据
        OkHttpUtils.get().url(ApiEndpoints.itemReservationOrderListUrl)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .addParams("status", String.valueOf(statusFilter + 1))
                .addParams("page", String.valueOf(page))
                .addParams("rows", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // onDestroyView's unbind sets the bound views to null, so a response arriving
                // after the view is gone returns here instead of touching it.
                if (mSwipeRefresh == null) {
                    return;
                }
                // 关闭加载动画
                mSwipeRefresh.finishRefresh();
                // Both animations are ended because the failed request may have come from either
                // refresh or load-more.
                mSwipeRefresh.finishLoadMore();
                ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils2.log("订单列表:", response);
                // Same late-response guard as onError, placed after logging so the body is still
                // logged.
                if (mSwipeRefresh == null) {
                    return;
                }

                BasicEntity<List<OrderListEntity>> basicEntity;
                try {
                    // A body that is not valid JSON leaves basicEntity null and falls through to
                    // the server-error toast instead of throwing.
                    basicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<OrderListEntity>>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    basicEntity = null;
                }

                if (basicEntity != null) {
                    // Any status other than "success" shows the server's error message and leaves
                    // the current list unchanged.
                    if ("success".equals(basicEntity.getStatus())) {
                        // 刷新
                        if (page == 1) {
                            // 重新加载
                            mSwipeRefresh.finishRefresh();
                            // Clearing only on page 1 makes a refresh replace the list while
                            // load-more appends to it.
                            orders.clear();
                        }
                        // The rows parameter is "10", so fewer than 10 items marks the last page.
                        // For example, 7 items stop load-more and leave page unchanged, while 10
                        // items move page from 1 to 2 for the next load-more.
                        List<OrderListEntity> orderListEntities = basicEntity.getData();
                        // 加载
                        if (orderListEntities.size() < 10) {
                            // 没有更多数据
                            mSwipeRefresh.finishLoadMoreWithNoMoreData();
                        } else {
                            // 加载下一页
                            page++;
                            mSwipeRefresh.finishLoadMore();
                        }
                        // 加载结果
                        orders.addAll(orderListEntities);
                        // orders is the list the adapter was created with; passing it again makes
                        // the adapter redraw after the clear and addAll.
                        adapter.updateData(orders);

                        // 显示空白页
                        if (orders.size() == 0) {
                            // Emptiness is judged on the accumulated list, so an empty later page
                            // does not hide rows already shown.
                            mEmptyView.setVisibility(View.VISIBLE);
                            mRecycleList.setVisibility(View.GONE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mRecycleList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 关闭加载动画
                        mSwipeRefresh.finishRefresh();
                        mSwipeRefresh.finishLoadMore();
                        ToastUtils.showToast(getActivity(), basicEntity.getErrorMsg());
                    }
                } else {
                    // Reached when parsing failed or the body parsed to null.
                    ToastUtils.showToast(getActivity(), R.string.default_toast_server_back_error);
                }
            }
        });
    }

    /**
     * Stores the zero-based status tab under "type". onCreateView reads it without a null check on
     * the arguments, so the fragment must be created through this factory.
     */
    public static OrderListFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt("type", status);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing "type" key gives 0, the first status.
        statusFilter = getArguments().getInt("type", 0);
        View view = inflater.inflate(R.layout.order_list_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the view fields to null, which the network callbacks check to detect a
        // destroyed view.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because it touches the refresh layout; only tag "1" reloads,
     * and other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onNotificationEvent(NotificationEvent notificationEvent) {
        if (TextUtils.equals("1", notificationEvent.getTag())) {
            mSwipeRefresh.autoRefresh();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A RESULT_OK from the detail screen reloads from page 1 through the refresh listener;
        // other result codes leave the list as it is.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        Intent data = result.getData();
                        LogUtils2.log("onActivityResult:" + resultCode);
                        if (Activity.RESULT_OK == resultCode) {
                            mSwipeRefresh.autoRefresh();
                        }
                    }
                });
    }
}
