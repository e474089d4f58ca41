/*
 * Hosts a tabbed message screen: a SlidingTabLayout above a ViewPager whose pages are either a
 * notice list and a conversation list, or the conversation list alone. The intent extra "tag",
 * read in initViews, decides in initData which titles and fragments are built. The same titles
 * array and fragments list feed both the pager adapter and the tab layout, so tab and page
 * positions line up. Tab badges are drawn by showBadge as a small dot, fed by refreshBadge for tab
 * 0 and showMessageBadge for tab 1.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.obletia.doctor.R;
import com.obletia.doctor.adapter.OrderPagerAdapter;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.fragment.NoticeListFragment;
import com.obletia.doctor.mimc.ui.ConversationListFragment;
import com.obletia.doctor.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MessagesActivity extends BaseActivity {
    @BindView(R.id.tl_msgs)
    SlidingTabLayout mTlMsgs;
    @BindView(R.id.vp_msgs)
    ViewPager mVpMsgs;

    private int messageTag;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private String[] titles = new String[]{"通知", "聊天"};

    /**
     * Shows or hides a dot badge on tab index num. A count of zero or below hides it. Any positive
     * count shows the same fixed 10dp dot, 46dp from the left and 10dp from the top, so the count
     * itself is never displayed.
     */
    private void showBadge(int mEasyCount, int num) {
        //number设置为0，显示小圆点
        if (mEasyCount <= 0) { //不显示
            mTlMsgs.hideMsg(num);

        } else {
            mTlMsgs.showMsg(num, 0);
            /* 调整小圆点的位置和大小 */
            View view = mTlMsgs.getMsgView(num);
            // getMsgView can return null, in which case the dot keeps the tab layout's default
            // position and size.
            if (view != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.leftMargin = DensityUtils.dp2px(getApplicationContext(), 46f);
                params.topMargin = DensityUtils.dp2px(getApplicationContext(), 10f);
                params.width = DensityUtils.dp2px(getApplicationContext(), 10f);
                params.height = DensityUtils.dp2px(getApplicationContext(), 10f);
                view.setLayoutParams(params);
            }
        }

    }

    public void refreshBadge() {
        showBadge(((MainActivity) MainActivity.getAppContext()).getEaseUnreadCount(), 0);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_messages);
        ButterKnife.bind(this);

        // A missing extra defaults to 0, which selects the two-tab layout.
        messageTag = getIntent().getIntExtra("tag", 0);

        initData();
    }

    @Override
    protected void initData() {
        //0: 通知和聊天消息, 其他：只有聊天消息
        if (messageTag == 0) {
            titles = new String[]{"通知", "聊天"};
            fragments.add(new NoticeListFragment());
        } else {
            titles = new String[]{"聊天"};
        }
        // The conversation fragment is always added last, so it sits at index 1 with notices and
        // index 0 without; messageTag is passed on to it.
        fragments.add(ConversationListFragment.newInstance(messageTag));
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList(titles)), fragments);

        mVpMsgs.setAdapter(adapter);
        // The offscreen limit equals the page count (2 or 1), so every page stays alive while
        // switching tabs.
        mVpMsgs.setOffscreenPageLimit(messageTag == 0 ? 2 : 1);
        mTlMsgs.setViewPager(mVpMsgs, titles, this, fragments);
    }

    /**
     * 返回
     */
    @OnClick(R.id.iv_top_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    public void showMessageBadge(int num) {
        showBadge(num, 1);
    }
}
