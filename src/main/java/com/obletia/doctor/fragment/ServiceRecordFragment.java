package com.obletia.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.OrderListEntity;
import com.obletia.doctor.entity.QuanCiEntity;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.idik.lib.slimadapter.SlimAdapter;

import java.util.ArrayList;
import java.util.List;

import api.ApiEndpoints;
import okhttp3.Call;

/**
 * 服务记录: the member card's first tab, the services the member has had (item, date, time), in
 * the same table rows as the entitlement tab (QuanCiFragment).
 */
public class ServiceRecordFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /** The order states' names by code, as OrderDetailActivity shows them (1 待接单 ... 7 已返回). */
    private static final String[] STATES = {"", "待接单", "已接单", "已出发", "服务中", "已完成", "已取消", "已返回"};

    private String userId;
    private SlimAdapter adapter;
    private final List<QuanCiEntity> rows = new ArrayList<>();

    public ServiceRecordFragment() {
    }

    public static ServiceRecordFragment newInstance(String userId, String userName) {
        ServiceRecordFragment fragment = new ServiceRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, userId);
        args.putString(ARG_PARAM2, userName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1);
        }
        View view = inflater.inflate(R.layout.fragment_quan_ci, container, false);
        RecyclerView list = view.findViewById(R.id.rv_quanci);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = SlimAdapter.create().register(R.layout.item_quanci, (QuanCiEntity data, net.idik.lib.slimadapter.viewinjector.IViewInjector injector) ->
                injector.text(R.id.tv_item_quanci_title, data.getProject())
                        .text(R.id.tv_item_quanci_num1, data.getUsed())
                        .text(R.id.tv_item_quanci_num2, data.getBalance())
                        .text(R.id.tv_item_quanci_sum, data.getTotal())).attachTo(list).updateData(rows);
        loadRecords();
        return view;
    }

    private void loadRecords() {
        OkHttpUtils.get().url(ApiEndpoints.itemReservationOrderListUrl)
                .addParams("vipUserId", userId == null ? "" : userId)
                .addParams("page", "1")
                .addParams("rows", "50")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() != null) ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                BasicEntity<List<OrderListEntity>> entity = new Gson().fromJson(response,
                        new TypeToken<BasicEntity<List<OrderListEntity>>>() {
                        }.getType());
                if (entity == null || !"success".equals(entity.getStatus()) || entity.getData() == null) {
                    if (entity != null && getActivity() != null) ToastUtils.showToast(getActivity(), entity.getErrorMsg());
                    return;
                }
                rows.clear();
                rows.add(new QuanCiEntity("项目", "日期", "时间", "状态"));
                for (OrderListEntity o : entity.getData()) {
                    rows.add(new QuanCiEntity(o.getItemName(), o.getReservationDate(), o.getReservationTime(),
                            o.getStatus() != null && o.getStatus().matches("[1-7]") ? STATES[Integer.parseInt(o.getStatus())] : o.getStatus()));
                }
                adapter.updateData(rows);
            }
        });
    }
}
