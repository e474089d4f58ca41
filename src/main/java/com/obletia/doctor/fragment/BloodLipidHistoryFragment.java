/*
 * Blood lipid version of the history screen. It gives the base fragment the blood lipid REST path
 * and a Gson parser that yields history entries of BloodLipidHistoryEntity. It also supplies a
 * BloodLipidHistoryAdapter with the shared history title, drawables and text color, and the three
 * blood lipid chart prefixes.
 */
package com.obletia.doctor.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.BloodLipidHistoryAdapter;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.BloodLipidHistoryEntity;

import java.util.List;

/**
 * 数据看板-血脂平均值查看历史
 */

public class BloodLipidHistoryFragment extends BaseHistoryFragment {
    @Override
    protected BasicEntity<List<BaseHistoryEntity>> parseResponse(String response) {
        // The anonymous TypeToken keeps the full nested generic type, so Gson builds
        // BloodLipidHistoryEntity items; empty input gives null, which the base reports as a
        // server error.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<BloodLipidHistoryEntity>>>>() {
        }.getType());
    }

    @Override
    protected BaseHistoryAdapter createAdapter() {
        // Called from the base initView, so the fragment is attached and getActivity and getString
        // are usable.
        return new BloodLipidHistoryAdapter(getActivity(), getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color
                .listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected String getDayChartUrl() {
        // The base appends the member's user id to this string before loading it.
        return "https://www.health-charts.example/charts/bloodLipidDay.html?userId=%s&vipId=%s";
    }

    @Override
    protected String getWeekChartUrl() {
        return "https://www.health-charts.example/charts/bloodLipidWeek.html?userId=%s&vipId=%s";
    }

    @Override
    protected String getMonthChartUrl() {
        return "https://www.health-charts.example/charts/bloodLipidMonth.html?userId=%s&vipId=%s";
    }

    @Override
    protected String getApiPath() {
        // Appended to the REST server URL; the base adds the userId and pageNo parameters.
        return "/rest/historyRecord/bloodLipid";
    }
}
