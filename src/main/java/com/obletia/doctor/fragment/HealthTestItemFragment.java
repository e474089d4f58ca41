/*
 * Shows a list of mental health tests for the member and vip ids passed in the fragment arguments,
 * and opens each test in WebActivity when tapped. onCreateView binds the views, reads both ids and
 * attaches an adapter to an empty list. onResume reloads on every resume: the server reply is
 * parsed with Gson, and on success that same list is cleared, refilled and the adapter notified.
 * The click handler reads from the same list by position, so list order must match the rows shown.
 */
package com.obletia.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.RiskTestAdapter;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.MBaseEntity;
import com.obletia.doctor.entity.MentalTestEntity;
import com.obletia.doctor.ui.WebActivity;
import com.obletia.doctor.utils.ApiHeaders;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.NetworkUtils;
import com.obletia.doctor.utils.StringUtils;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HealthTestItemFragment extends Fragment {
    @BindView(R.id.lv_test_item)
    ListView lvTestItem;
    /**
     * Application instance; here it only supplies the doctor id for the debug log.
     */
    KYunHealthApplication app;
    /**
     * 当前的会员id
     */
    private String userId;
    private String vipId;

    private RiskTestAdapter adapter;
    /**
     * Backing list for the adapter and the click handler; it is refilled in place and never
     * replaced, so both keep using the same instance.
     */
    private List<MentalTestEntity> mentalTests;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_health_test_item, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        app = KYunHealthApplication.getInstance();
        Bundle arguments = getArguments();
        // The fragment must be created with an arguments Bundle, since it is read here without a
        // null check; a missing key gives a null id.
        userId = arguments.getString("userId");
        vipId = arguments.getString("vipId");
        LogUtils2.logDebug("当前会员id==" + userId + "当前医生id==" + app.getId());
        // Must come after ButterKnife.bind, because it uses lvTestItem.
        setupListView();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setupListView() {
        mentalTests = new ArrayList<>();
        adapter = new RiskTestAdapter(getActivity(), mentalTests, "0");
        lvTestItem.setAdapter(adapter);
        lvTestItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The url extra is only added when non-empty; otherwise WebActivity receives no
                // "url" extra at all.
                if (!StringUtils.isEmpty(mentalTests.get(position).getUrl())) {
                    intent.putExtra("url", mentalTests.get(position).getUrl());
                    Log.e("TAG", "onItemClick: " + mentalTests.get(position).getUrl());
                }
                intent.putExtra("flag", "4");
                intent.putExtra("sharePoint", "21");
                intent.putExtra("title", mentalTests.get(position).getTitle());
                intent.putExtra("shareUrl", mentalTests.get(position).getShareUrl());
                intent.putExtra("shareContent", mentalTests.get(position).getSummary());
                intent.putExtra("shareImgUrl", mentalTests.get(position).getImage());
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
            }
        });
        // A height of zero hides the row dividers.
        lvTestItem.setDividerHeight(0);
    }

    private void loadTestItems() {
        // Without a network only a toast is shown, and the list keeps whatever it last held.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            try {
                // A missing id is sent as "-1"
                String requestUrl = String.format("https://www.health-service.example/api/home/mentalTest/%s/%s", TextUtils.isEmpty(userId) ? "-1" : userId, !TextUtils.isEmpty(vipId) ? vipId : "-1");
                // Example: userId "12" and an empty vipId give the path ".../mentalTest/12/-1".
                ApiHeaders.getWithHeaders(requestUrl).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed request the list is left unchanged.
                        ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.logInfo("心理健康测试" + response);
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic type List<MentalTestEntity> so
                                // Gson can build typed entries instead of plain maps.
                                MBaseEntity<List<MentalTestEntity>> resp = gson.fromJson(response, new TypeToken<MBaseEntity<List<MentalTestEntity>>>() {
                                }.getType());
                                // Success depends only on the description being exactly "success";
                                // any other description is shown to the user as the message.
                                if ("success".equals(resp.getDescription())) {
                                    mentalTests.clear();
                                    // A "success" reply with a null detail leaves the list empty.
                                    if (resp.getDetail() != null) {
                                        mentalTests.addAll(resp.getDetail());
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showMessage(getActivity(), resp.getDescription());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // If parsing fails, the raw response text is shown as the message.
                                ToastUtils.showMessage(getActivity(), response);
                            }
                        } else {
                            // An empty body is treated like a network failure.
                            ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
                        }
                    }
                });
            } catch (Exception e) {
                // This outer catch only covers building and sending the request; errors in the
                // reply are handled inside the callback.
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
        }
    }

    @Override
    public void onResume() {
        // Loading on every resume refreshes the list, for example when the user returns from
        // WebActivity.
        loadTestItems();
        super.onResume();
    }

}
