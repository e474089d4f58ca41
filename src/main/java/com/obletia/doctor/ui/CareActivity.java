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
import com.obletia.doctor.fragment.Care1Fragment;
import com.obletia.doctor.fragment.Care2Fragment;

import java.util.ArrayList;

/**
 * 护理计划: the care plan items of the day in two tabs, by person (Care1Fragment) and by time
 * (Care2Fragment). Started from the home grid ("nursing"), a care notice, or the notice list;
 * a care push while it shows reaches the fragments through NotificationEvent "6".
 */
public class CareActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tl_order)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.vp_order)
    ViewPager mViewPager;

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles pair with the fragments by index: 按人员 with Care1Fragment and 按时间 with Care2Fragment.
     */
    private final String[] titles = {"按人员", "按时间"};

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_care);
        ButterKnife.bind(this);
        mActionbar.setTitle("护理计划");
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
        // The add order must match the titles array, because the tab layout pairs them position by
        // position.
        fragments.add(new Care1Fragment());
        fragments.add(new Care2Fragment());
        // Both pages stay alive, so each keeps its list and search while the other tab shows.
        mViewPager.setOffscreenPageLimit(2);
        // Builds the pager's adapter from the same titles and fragments, index by index.
        mTabLayout.setViewPager(mViewPager, titles, this, fragments);
    }

    @Override
    public void onClick(View v) {
    }
}
