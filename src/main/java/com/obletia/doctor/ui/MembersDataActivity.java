/*
 * Reads the member and the latest readings from the intent, adds the summary fragment to the top
 * container once, and builds four tabs over a four-page history pager. Fragments read the data
 * through getMember and getFourItemData and move the pager through selectTab. Tab taps, swipes and
 * selectTab all end in the page listener, which recolours the tabs through markTab. The offscreen
 * limit keeps all four history pages alive once created.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.entity.CustomerEntity;
import com.obletia.doctor.entity.FourItemDataEntity;
import com.obletia.doctor.fragment.BloodLipidHistoryFragment;
import com.obletia.doctor.fragment.BloodPressHistoryFragment;
import com.obletia.doctor.fragment.BloodSugarHistoryFragment;
import com.obletia.doctor.fragment.GlycosylatedHemoglobinHistoryFragment;
import com.obletia.doctor.fragment.MembersDataFragment;

/**
 * 成员健康数据 (data board): the latest four readings (MembersDataFragment) above four history tabs
 * in the summary's row order: blood pressure, blood sugar, HbA1c, blood lipid. A summary row
 * switches to its tab (selectTab). The member ("customer") and the latest readings
 * ("fourItemData") come with the intent when the caller has them.
 */
public class MembersDataActivity extends BaseActivity {
    /**
     * Tab order must match getItem's positions: 0 blood pressure, 1 blood sugar, 2 HbA1c, 3 blood
     * lipid.
     */
    private static final String[] TABS = {"血压", "血糖", "糖化", "血脂"};

    /**
     * Null when the caller passed no "customer"; the getter hands back whatever arrived.
     */
    private CustomerEntity member;
    private FourItemDataEntity fourItemData;
    private ViewPager pager;
    private final TextView[] tabViews = new TextView[TABS.length];

    public CustomerEntity getMember() {
        return member;
    }

    public FourItemDataEntity getFourItemData() {
        return fourItemData;
    }

    /**
     * Needs pager, which initViews sets; ViewPager clamps an index outside 0 to 3 onto the nearest
     * page.
     */
    public void selectTab(int index) {
        pager.setCurrentItem(index);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_members_data);
        member = (CustomerEntity) getIntent().getSerializableExtra("customer");
        fourItemData = (FourItemDataEntity) getIntent().getSerializableExtra("fourItemData");
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("健康数据");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }
        });
        // After recreation the fragment manager restores the summary fragment itself, so it is
        // only added when the container is empty; adding it anyway would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_members_data_base) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_members_data_base, MembersDataFragment.newInstance("", "")).commit();
        }
        LinearLayout tabs = (LinearLayout) findViewById(R.id.ll_members_data_tabs);
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(TABS[i]);
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> selectTab(index));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabViews[i] = tab;
        }
        pager = (ViewPager) findViewById(R.id.vp_members_data);
        // A limit of four on each side keeps all four history pages once built, so switching tabs
        // does not rebuild them.
        pager.setOffscreenPageLimit(TABS.length);
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager report visibility to the pages through
        // setUserVisibleHint.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new BloodPressHistoryFragment();
                    case 1:
                        return new BloodSugarHistoryFragment();
                    case 2:
                        return new GlycosylatedHemoglobinHistoryFragment();
                    // The default branch covers position 3; getCount keeps positions within 0 to
                    // 3.
                    default:
                        return new BloodLipidHistoryFragment();
                }
            }

            @Override
            public int getCount() {
                return TABS.length;
            }
        });
        // The colour follows the page however it was reached: tab tap, swipe or selectTab.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // The pager starts on page 0 without reporting a page selection, so the first tab is
        // marked here.
        markTab(0);
    }

    private void markTab(int selected) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(ContextCompat.getColor(this, i == selected ? R.color.ky_theme_color : R.color.ky_color_7a7a7a));
        }
    }

    @Override
    public void onClick(View v) {
    }
}
