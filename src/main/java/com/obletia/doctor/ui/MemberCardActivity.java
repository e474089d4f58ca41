/*
 * Shows a member's card screen with two tabs, service records and the other entry of tabTitles,
 * each backed by a fragment built from the userId and userName intent extras. onCreate builds both
 * fragments and swaps in the instances the fragment manager restored if the activity is recreated.
 * It then inflates the layout, binds the views and wires the tab bar. Switching tabs hides and
 * shows fragments rather than replacing them, and currentTab tracks which index of fragments is
 * visible.
 */
package com.obletia.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseFragmentActivity;
import com.obletia.doctor.entity.TabEntity;
import com.obletia.doctor.fragment.QuanCiFragment;
import com.obletia.doctor.fragment.ServiceRecordFragment;

import java.util.ArrayList;

public class MemberCardActivity extends BaseFragmentActivity {

    @BindView(R.id.actionBar)
    ActionBar actionBar;
    private ServiceRecordFragment serviceRecordFragment;
    private QuanCiFragment quanCiFragment;
    private String[] tabTitles = {"服务记录", "权次信息"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    @BindView(R.id.tl_card)
    CommonTabLayout tlCard;
    private Fragment[] fragments;
    @BindView(R.id.tv_card_id)
    TextView tvCardId;
    @BindView(R.id.tv_card_balance)
    TextView tvCardBalance;
    @BindView(R.id.tv_card_quanci)
    TextView tvCardQuanci;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        serviceRecordFragment = ServiceRecordFragment.newInstance(userId,userName);
        quanCiFragment = QuanCiFragment.newInstance(userId,userName);
        // On recreation the fragment manager has already restored the fragments added under these
        // tags. Reusing them keeps the later isAdded check true, so the initial transaction does
        // not add a second copy of each. Both must be found with the right types, otherwise the
        // fresh instances are kept.
        if (savedInstanceState != null) {
            Fragment s = getSupportFragmentManager().findFragmentByTag("serviceRecord");
            Fragment q = getSupportFragmentManager().findFragmentByTag("quanCi");
            if (s instanceof ServiceRecordFragment && q instanceof QuanCiFragment) {
                serviceRecordFragment = (ServiceRecordFragment) s;
                quanCiFragment = (QuanCiFragment) q;
            }
        }
        initLayout();
    }

    /**
     * Binding must follow setContentView, because the binding looks views up from the window's
     * decor view.
     */
    private void initLayout() {
        setContentView(R.layout.activity_member_card);
        ButterKnife.bind(this);
        setupViews();
    }

    private int currentTab = 0;
    /**
     * Overwritten in onCreate before setupViews reads it for the title.
     */
    private String userName = "";
    private void setupViews() {
        actionBar.setTitle(userName + "会员卡信息");
        // The order must match tabTitles, because the selected tab position indexes into this
        // array.
        fragments = new Fragment[]{serviceRecordFragment, quanCiFragment};
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconResId() {
                return -1;
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        for (String tabTitle : tabTitles) {
            tabEntities.add(new TabEntity(tabTitle, 0, 0));
        }
        tlCard.setTabData(tabEntities);
        tlCard.setTextsize(16);
        tlCard.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {}
            @Override
            public void onTabSelect(int position) {
                // For example, with currentTab 0 and position 1, fragment 0 is hidden, fragment 1
                // is added if needed and shown, and currentTab becomes 1. Reselecting the current
                // tab skips the transaction.
                if (currentTab != position) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    //通过hide和show的方式切换fragment，这样会让fragment里面保持之前的内容
                    transaction.hide(fragments[currentTab]);
                    if (!fragments[position].isAdded()) {
                        transaction.add(R.id.fragment_container, fragments[position]);
                    }
                    transaction.show(fragments[position]).commit();
                }
                currentTab = position;
            }
        });
        // Adds both fragments at once (unless restored) and hides the second, so tab 0 (service
        // records) is shown first, matching currentTab = 0.
        FragmentTransaction initTransaction = getSupportFragmentManager().beginTransaction();
        // After recreation both fragments are already added, so only the hide and show run.
        // currentTab starts at 0 again, so the first tab's fragment is the one shown.
        if (!serviceRecordFragment.isAdded() || !quanCiFragment.isAdded()) {
            initTransaction.add(R.id.fl_card, serviceRecordFragment, "serviceRecord").add(R.id.fl_card, quanCiFragment, "quanCi");
        }
        initTransaction.hide(quanCiFragment).show(serviceRecordFragment).commit();
    }
}
