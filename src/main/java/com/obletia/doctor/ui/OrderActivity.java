/*
 * Shows orders in two swipeable tabs, current and history, inside an activity with a back-only
 * action bar. Views are bound with ButterKnife, one OrderListFragment is built per tab title by
 * index, and the pager and sliding tab strip are wired together over the same fragment list.
 */
package com.obletia.doctor.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.OrderPagerAdapter;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 订单
 */

public class OrderActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tl_order)
    SlidingTabLayout mTlOrder;
    @BindView(R.id.vp_order)
    ViewPager mVpOrder;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The number of titles sets how many fragments are created; index 0 is current orders and
     * index 1 is history.
     */
    private String[] titles = {"当前订单", "历史订单"};


    @Override
    protected void initLayout() {
        setContentView(R.layout.order_fragment);
        // Binding must happen before initViews, which uses the bound views, so initViews is called
        // here right after it.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void initViews() {
        mActionbar.setTitle(getString(R.string.str_order));
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public void onAction(View view) {
                finish();
            }

            @Override
            public int getIconResId() {
                return -1;
            }
        });
        for (int i = 0; i < titles.length; i++) {
            fragments.add(OrderListFragment.newInstance(i));
        }
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager(), new ArrayList<String>(Arrays.asList(titles)), fragments);
        mVpOrder.setAdapter(adapter);
        // With a limit of 2 and only two pages, both fragments stay alive when the user switches
        // tabs.
        mVpOrder.setOffscreenPageLimit(2);
        mTlOrder.setViewPager(mVpOrder, titles, this, fragments);
    }


    @Override
    public void onClick(View v) {
    }
}
