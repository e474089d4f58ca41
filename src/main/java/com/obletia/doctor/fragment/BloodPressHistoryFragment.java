/*
 * Blood pressure version of the history screen. It gives the base fragment the blood pressure REST
 * path and a Gson parser that yields history entries of BloodPressHistoryEntity. It also supplies
 * a BloodPressHistoryAdapter with the shared history title, drawables and text color, and the
 * three blood pressure chart prefixes.
 */
package com.obletia.doctor.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.BaseHistoryAdapter;
import com.obletia.doctor.adapter.BloodPressHistoryAdapter;
import com.obletia.doctor.entity.BaseHistoryEntity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.BloodPressHistoryEntity;

import java.util.List;

/**
 * 数据看板-血压平均值查看历史
 */

public class BloodPressHistoryFragment extends BaseHistoryFragment {
    @Override
    protected BasicEntity<List<BaseHistoryEntity>> parseResponse(String response) {
        // The anonymous TypeToken keeps the full nested generic type, so Gson builds
        // BloodPressHistoryEntity items; empty input gives null, which the base reports as a
        // server error.
        return new Gson().fromJson(response, new TypeToken<BasicEntity<List<BaseHistoryEntity<BloodPressHistoryEntity>>>>() {
        }.getType());
    }

    @Override
    protected BaseHistoryAdapter createAdapter() {
        // Called from the base initView, so the fragment is attached and getActivity and getString
        // are usable.
        return new BloodPressHistoryAdapter(getActivity(), getString(R.string.str_history_record),
                R.drawable.each_history_group_left_ic_selector, R.color
                .listitem_each_history_group_content_text_color,
                R.drawable.each_history_group_middle_ic_selector, R.drawable.each_history_group_right_ic_selector);
    }

    @Override
    protected String getDayChartUrl() {
        // The base appends the member's user id to this string before loading it.
        return "https://www.health-charts.example/charts/bloodPressDay.html?userId=%s&vipId=%s";
    }

    @Override
    protected String getWeekChartUrl() {
        return "https://www.health-charts.example/charts/bloodPressWeek.html?userId=%s&vipId=%s";
    }

    @Override
    protected String getMonthChartUrl() {
        return "https://www.health-charts.example/charts/bloodPressMonth.html?userId=%s&vipId=%s";
    }

    @Override
    protected String getApiPath() {
        // Appended to the REST server URL; the base adds the userId and pageNo parameters.
        return "/rest/historyRecord/bloodPressure";
    }
}
