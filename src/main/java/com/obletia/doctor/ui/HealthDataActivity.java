/*
 * Builds two rows of tabs in code: a row of measurement kinds from TYPE_NAMES and TYPES, and a row
 * of the three periods. Picking a kind swaps in a new ChartPagerAdapter for that chart type and
 * the intent's ids, which sends the pager back to its first page; picking a period only moves the
 * pager. mark colours the chosen tab of a row in the theme colour and the rest grey. The pager's
 * page listener keeps the period row in step when the user swipes instead of tapping.
 */
package com.obletia.doctor.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.obletia.doctor.R;
import com.obletia.doctor.adapter.ChartPagerAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;

/**
 * 健康数据: a member's measurement curves. A row of measurement kinds picks the chart type; the
 * pager below shows its day, week and month curves (ChartPagerAdapter, CurveWebFragment).
 * Started with "userId" (the IM user id), "vipId" and "userName".
 */
public class HealthDataActivity extends BaseActivity {
    /**
     * Parallel to TYPES: the label at index i names chart type TYPES[i], so both arrays must keep
     * the same length and order; typeViews is sized from TYPES.
     */
    private static final String[] TYPE_NAMES = {"血压", "体重", "血糖", "糖化", "血脂", "血氧", "尿酸", "体温", "运动", "睡眠"};
    private static final int[] TYPES = {ChartPagerAdapter.TYPE_BLOOD_PRESSURE, ChartPagerAdapter.TYPE_WEIGHT_1,
            ChartPagerAdapter.TYPE_BLOOD_SUGAR, ChartPagerAdapter.TYPE_HBA1C, ChartPagerAdapter.TYPE_BLOOD_LIPID,
            ChartPagerAdapter.TYPE_BLOOD_OXYGEN, ChartPagerAdapter.TYPE_URIC_ACID, ChartPagerAdapter.TYPE_TEMPERATURE,
            ChartPagerAdapter.TYPE_SPORT, ChartPagerAdapter.TYPE_SLEEP};
    /**
     * Labels of the pager's three pages in page order; tapping label i calls setCurrentItem(i).
     */
    private static final String[] PERIODS = {"日", "周", "月"};

    private String userId;
    private String vipId;
    private ViewPager pager;
    /**
     * Filled by initViews in array order, so mark can colour a tab by its index.
     */
    private final TextView[] typeViews = new TextView[TYPES.length];
    private final TextView[] periodViews = new TextView[PERIODS.length];

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_health_data);
        userId = getIntent().getStringExtra("userId");
        vipId = getIntent().getStringExtra("vipId");
        String userName = getIntent().getStringExtra("userName");
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle((userName == null ? "" : userName) + "的健康数据");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.vp_health_data);
        LinearLayout types = (LinearLayout) findViewById(R.id.ll_health_data_types);
        for (int i = 0; i < TYPES.length; i++) {
            // The click lambda needs a final copy of the loop index.
            final int index = i;
            // Kind tabs take the width of their text with no weight, while the period tabs below
            // get width 0 and weight 1 so the three share their row equally.
            typeViews[i] = tab(TYPE_NAMES[i], types, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            typeViews[i].setOnClickListener(v -> showType(index));
        }
        LinearLayout periods = (LinearLayout) findViewById(R.id.ll_health_data_periods);
        for (int i = 0; i < PERIODS.length; i++) {
            final int index = i;
            periodViews[i] = tab(PERIODS[i], periods, 0, 1);
            periodViews[i].setOnClickListener(v -> pager.setCurrentItem(index));
        }
        // Recolours the period row on swipes, which do not pass through the period tabs' click
        // listeners.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(periodViews, position);
            }
        });
        // Starts on the first entry of TYPES, blood pressure, with the day page marked.
        showType(0);
    }

    /**
     * Creates a centred text tab with pixel padding and adds it to row; width and weight go
     * straight into the LinearLayout params, e.g. (0, 1) splits the row evenly among its tabs.
     */
    private TextView tab(String text, LinearLayout row, int width, float weight) {
        TextView tab = new TextView(this);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(28, 20, 28, 20);
        row.addView(tab, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return tab;
    }

    /**
     * Builds a fresh adapter on every tap, even on the kind already shown, so the pager restarts
     * at page 0; marking period 0 here keeps the period row in line with that restart.
     */
    private void showType(int index) {
        pager.setAdapter(new ChartPagerAdapter(getSupportFragmentManager(), TYPES[index], userId, vipId));
        mark(typeViews, index);
        mark(periodViews, 0);
    }

    /**
     * Colours the tab at selected with the theme colour and every other tab grey; an index outside
     * the array leaves all of them grey.
     */
    private void mark(TextView[] tabs, int selected) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this, i == selected ? R.color.ky_theme_color : R.color.ky_color_7a7a7a));
        }
    }

    @Override
    public void onClick(View v) {
    }
}
