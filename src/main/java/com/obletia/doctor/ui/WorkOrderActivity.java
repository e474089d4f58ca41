/*
 * Builds the spot-check screen in initViews: it sets the layout, titles the action bar and makes
 * its back action close the activity, then puts the two fragments into a ViewPager and binds that
 * pager to a SlidingTabLayout with the tab titles.
 */
package com.obletia.doctor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.fragment.WorkOrder1Fragment;
import com.obletia.doctor.fragment.WorkOrder2Fragment;

import java.util.ArrayList;

/**
 * 工单抽查: the nursing work orders to spot-check, in two tabs, by person (WorkOrder1Fragment, searchable) and by
 * date (WorkOrder2Fragment, with the spot-check rating). Started from the home grid ("gdcc").
 */
public class WorkOrderActivity extends BaseActivity {

    /**
     * Paired by index with titles: the first fragment sits under the first title, so both must
     * change together.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final String[] titles = {"按人员", "按日期"};

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_work_order);
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("工单抽查");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                // Back closes only this activity and returns to the screen that started it.
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        fragments.add(new WorkOrder1Fragment());
        fragments.add(new WorkOrder2Fragment());
        ViewPager viewPager = findViewById(R.id.vp_order);
        // With only two pages, the page not shown stays alive, so switching tabs does not rebuild
        // either fragment or lose its state.
        viewPager.setOffscreenPageLimit(2);
        SlidingTabLayout tabLayout = findViewById(R.id.tl_order);
        // This overload builds the pager's adapter from the activity and the fragment list, so the
        // fragments must be added before this call.
        tabLayout.setViewPager(viewPager, titles, this, fragments);
    }

    @Override
    public void onClick(View v) {
    }
}
