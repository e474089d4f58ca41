package com.obletia.doctor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.fragment.WorkOrder1Fragment;
import com.obletia.doctor.fragment.WorkOrder2Fragment;

import java.util.ArrayList;

/**
 * 工单抽查: the nursing work orders with their spot-check ratings in two tabs, by person
 * (WorkOrder1Fragment, searchable, grouped by elderly person) and by date (WorkOrder2Fragment, day
 * by day, rated from the row). Started from the home grid ("gdcc"). A rating given in one tab is
 * posted as ConversationEvent "17", which the other tab reloads on.
 */
public class WorkOrderActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tl_order)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.vp_order)
    ViewPager mViewPager;

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final String[] titles = {"按人员", "按时间"};

    @Override
    protected void initViews() {
        // The same tab screen as the care plans (CareActivity): action bar, tabs, pager.
        setContentView(R.layout.activity_care);
        ButterKnife.bind(this);
        mActionbar.setTitle("工单抽查");
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }

            @Override
            public int getIconRes() {
                return -1;
            }
        });
        fragments.add(new WorkOrder1Fragment());
        fragments.add(new WorkOrder2Fragment());
        // Both pages stay alive, so a rating in one reaches the other through its event.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setViewPager(mViewPager, titles, this, fragments);
    }

    @Override
    public void onClick(View v) {
    }
}
