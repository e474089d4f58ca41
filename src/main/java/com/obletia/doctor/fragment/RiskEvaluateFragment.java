/*
 * Lists single-disease risk evaluations for the user and member ids passed in the fragment
 * arguments, and opens a web page for the tapped item. initList creates the list object once and
 * hands it to the adapter. Each resume reloads it from the server, clearing and refilling that
 * same list before notifying the adapter. Network, empty-body, status and parse failures end in a
 * toast; network, empty-body and status failures leave the current rows on screen.
 */
package com.obletia.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

/**
 * 单病风险评估列表
 */

public class RiskEvaluateFragment extends Fragment {

    ListView listView;

    private RiskTestAdapter adapter;
    KYunHealthApplication app;
    /**
     * Read from the arguments in onCreateView; an empty or missing value becomes -1 in the request
     * URL.
     */
    private String userId, vipId;

    /**
     * Owned here but shared by reference with the adapter, so it must be changed in place and
     * never reassigned.
     */
    private List<MentalTestEntity> evaluations;

    //加载单病风险评估
    private void loadEvaluations() {
        // With no network the request is skipped and only a toast is shown.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            try {
                // Each empty id is replaced by -1; for example, userId "42" and no vipId give a
                // path ending in evaluation/42/-1.
                String url = String.format("https://www.doctor-app.example/api/home/evaluation/%s/%s"
                        , TextUtils.isEmpty(userId) ? "-1" : userId, TextUtils.isEmpty(vipId) ? "-1" : vipId);
                ApiHeaders.getWithHeaders(url).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(RiskEvaluateFragment.this.getActivity(), R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("单病风险评估" + response);
                        // An empty body counts as a failed request.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                MBaseEntity<List<MentalTestEntity>> baseEntity = new Gson().fromJson(response
                                        , new TypeToken<MBaseEntity<List<MentalTestEntity>>>() {
                                        }.getType());

                                // The description field carries both status and error text:
                                // "success" replaces the rows, while anything else is shown as a
                                // message and the old rows stay.
                                if ("success".equals(baseEntity.getDescription())) {
                                    // Clearing before the refill keeps repeated resumes from
                                    // stacking duplicate rows.
                                    evaluations.clear();
                                    // A "success" reply with a null detail leaves the list empty.
                                    if (baseEntity.getDetail() != null) {
                                        evaluations.addAll(baseEntity.getDetail());
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showMessage(RiskEvaluateFragment.this.getActivity(), baseEntity.getDescription());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that cannot be parsed is shown to the user as raw text.
                                ToastUtils.showMessage(RiskEvaluateFragment.this.getActivity(), response);
                            }
                        } else {
                            ToastUtils.showToast(RiskEvaluateFragment.this.getActivity(), R.string.default_toast_net_request_failed);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
        }
    }

    private void initList() {
        app = KYunHealthApplication.getInstance();
        evaluations = new ArrayList<>();
        // The adapter receives the same list instance that loadEvaluations later clears and
        // refills.
        adapter = new RiskTestAdapter(getActivity(), evaluations, "1");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The url extra is added only when the item has a non-empty url; the title,
                // summary and share fields are passed as they are.
                if (!StringUtils.isEmpty(evaluations.get(position).getUrl())) {
                    intent.putExtra("url", evaluations.get(position).getUrl());
                }
                intent.putExtra("sharePoint", "21");
                intent.putExtra("title", evaluations.get(position).getTitle());
                intent.putExtra("shareContent", evaluations.get(position).getSummary());
                intent.putExtra("flag", "4");
                intent.putExtra("shareUrl", evaluations.get(position).getShareUrl());
                intent.putExtra("shareImgUrl", evaluations.get(position).getImage());
                intent.setClass(getActivity(), WebActivity.class);
                startActivity(intent);
            }
        });
        // A divider height of zero removes the lines between rows.
        listView.setDividerHeight(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_risk_evaluate_item, container, false);
        listView = (ListView) convertView.findViewById(R.id.lv_evaluate_item);
        // Requires an arguments bundle; a missing key yields null, which loadEvaluations turns
        // into -1.
        userId = getArguments().getString("userId");
        vipId = getArguments().getString("vipId");
        // Must run after listView is found, since it attaches the adapter and the item click
        // listener to it.
        initList();
        return convertView;
    }

    @Override
    public void onResume() {
        // Reloads on every resume, including the return from the web page, so the list shows the
        // latest server data.
        loadEvaluations();
        super.onResume();
    }
}
