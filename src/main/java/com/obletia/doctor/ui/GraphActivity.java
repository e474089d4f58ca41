package com.obletia.doctor.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.ChartPagerAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;

/**
 * 数据统计: the charts of one measurement type for one member, by day, week and month
 * (ChartPagerAdapter's three pages). Started by the device, manual-entry and statistics screens with
 * the extras "graph" (a ChartPagerAdapter.TYPE_* row), "title" (the part after the member's name,
 * e.g. "的血压数据统计"), "customerId" (the member's user id) and "vipId".
 */
public class GraphActivity extends BaseActivity {

    /**
     * Day, week, month in the order of ChartPagerAdapter's pages. Tab i gets title i.
     */
    private static final int[] TAB_TITLES = {R.string.hub_graph_day, R.string.hub_graph_week, R.string.hub_graph_month};

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_graph);
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing "graph" key fall back to the blood pressure charts.
        int graph = extras == null ? ChartPagerAdapter.TYPE_BLOOD_PRESSURE : extras.getInt("graph", ChartPagerAdapter.TYPE_BLOOD_PRESSURE);
        String title = extras == null ? null : extras.getString("title");
        String customerId = extras == null ? null : extras.getString("customerId");
        String vipId = extras == null ? null : extras.getString("vipId");

        ActionBar actionBar = findViewById(R.id.actionbar);
        String name = KYunHealthApplication.getInstance().getCustomerName();
        // A null name or suffix becomes "". With no name, only the suffix such as "的血压数据统计" shows.
        actionBar.setTitle((name == null ? "" : name) + (title == null ? "" : title));
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });

        ViewPager pager = findViewById(R.id.vp_graph);
        TabLayout tabs = findViewById(R.id.tl_graph);
        pager.setAdapter(new ChartPagerAdapter(getSupportFragmentManager(), graph, customerId, vipId));
        // setupWithViewPager builds the tabs from the adapter. The loop then replaces their text
        // and stops at whichever count is shorter.
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < tabs.getTabCount() && i < TAB_TITLES.length; i++) {
            tabs.getTabAt(i).setText(TAB_TITLES[i]);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
