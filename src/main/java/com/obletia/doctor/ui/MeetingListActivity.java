/*
 * Lists the current user's consultation meetings in a pull-to-refresh RecyclerView. Tapping an
 * entry opens MeetingDetailActivity, the action bar's extra action opens EnterMeetingActivity, and
 * the bottom button opens BookMeetingActivity. initData sets up the adapter, seeded from
 * AppConfig.meetingCache when that is non-null. A network load happens only on pull-to-refresh and
 * whenever the activity restarts after being stopped. Each load replaces the list contents, pushes
 * them to the adapter, then switches between the list and the empty view.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MeetingEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import api.AppConfig;
import com.obletia.doctor.ui.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class MeetingListActivity extends BaseActivity {

  private String logTag = MeetingListActivity.class.getSimpleName();
  @BindView(R.id.actionbar)
  ActionBar mActionbar;
  @BindView(R.id.recycle_list)
  RecyclerView mRecycleList;
  @BindView(R.id.empty_img)
  ImageView mEmptyImg;
  @BindView(R.id.empty_hint)
  TextView mEmptyHint;
  @BindView(R.id.empty_view)
  LinearLayout mEmptyView;
  @BindView(R.id.btn_menu_record)
  AppCompatButton mBtn;
  @BindView(R.id.swipe_refresh)
  SmartRefreshLayout mSwipeRefresh;

  /**
   * Backing list of the adapter. After initData it may be the very list held in
   * AppConfig.meetingCache, so the clear and addAll in loadMeetings also change that cache.
   */
  private ArrayList<MeetingEntity> meetings = new ArrayList<>();
  private SlimAdapter adapter;

  private void loadMeetings() {
    // Queries by the application's current user id and a fixed status value.
    OkHttpUtils
        .get()
        .url(UrlConstants.longConsultationListUrl)
        .addParams("userId", KYunHealthApplication.getInstance().getId())
        .addParams("status", "10")
        .build()
        .execute(new StringCallback() {
          @Override
          public void onError(Call call, Exception e, int id) {
            // finishRefresh runs first in both callbacks so the pull-to-refresh indicator stops
            // whatever the outcome.
            mSwipeRefresh.finishRefresh();
            ToastUtils.show(getBaseContext(), "失败:" + e.getMessage());
            e.printStackTrace();
            // On failure the list keeps its previous contents, so the empty view reflects what was
            // shown before.
            refreshEmptyState();
          }

          @Override
          public void onResponse(String response, int id) {
            mSwipeRefresh.finishRefresh();
            LogUtils2.info(logTag, "会诊记录:" + response);
            BasicEntity<List<MeetingEntity>> entity = new Gson().fromJson(response, new TypeToken<BasicEntity<List<MeetingEntity>>>() {
            }.getType());
            if (null != entity) {
              String status = entity.getStatus();
              if ("success".equals(status)) {
                // The same list object is cleared and refilled rather than replaced, so the
                // adapter and any cache alias see the new data.
                meetings.clear();
                meetings.addAll(entity.getData());
                adapter.updateData(meetings);
              } else {
                ToastUtils.show(getBaseContext(), entity.getErrorMsg());
              }
            } else {
              ToastUtils.show(getBaseContext(), R.string.default_toast_server_back_error);
            }
            // Runs for every response outcome, including error statuses where meetings was left
            // unchanged.
            refreshEmptyState();
          }
        });
  }

  private void refreshEmptyState() {
    // For example, three meetings hide the empty view and show the list; zero meetings do the
    // reverse.
    if (meetings.size() > 0) {
      mEmptyView.setVisibility(View.GONE);
      mRecycleList.setVisibility(View.VISIBLE);
    } else {
      mEmptyView.setVisibility(View.VISIBLE);
      mRecycleList.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    loadMeetings();
  }

  @Override
  protected void initViews() {
    setContentView(R.layout.activity_menu_record);
    ButterKnife.bind(this);
    initData();
  }

  @Override
  public void onClick(View view) {

  }

  @Override
  protected void initData() {
    mActionbar.setTitle(R.string.str_meeting);
    mActionbar.setViewPlusActionText(getString(R.string.str_meeting_room));
    mActionbar.setBackAction(new ActionBar.BackAction() {
      @Override
      public int getIconRes() {
        return -1;
      }

      @Override
      public void onAction(View view) {
        finish();
      }
    });
    mActionbar.setViewPlusAction(new ActionBar.BackAction() {
      @Override
      public int getIconRes() {
        return -1;
      }

      @Override
      public void onAction(View view) {
        startActivity(new Intent(MeetingListActivity.this, EnterMeetingActivity.class));
      }
    });
    mBtn.setVisibility(View.VISIBLE);
    mEmptyHint.setText("请去发起会诊吧");
    // Load-more is off; the request carries no paging parameters and each load replaces the whole
    // list.
    mSwipeRefresh.setEnableLoadMore(false);
    mRecycleList.setLayoutManager(new LinearLayoutManager(this));
    // The cache swap has to happen before the adapter is built, since updateData below hands this
    // list object to the adapter.
    ArrayList<MeetingEntity> meetingsFromCache = AppConfig.meetingCache;
    if (meetingsFromCache != null) {
      meetings = meetingsFromCache;
    }
    adapter = SlimAdapter.create().register(R.layout.item_meeting, new SlimInjector<MeetingEntity>() {
      @Override
      public void onInject(final MeetingEntity data, IViewInjector injector) {
        injector
            .text(R.id.tv_item_meeting_time, data.getConsultationDate() + "　" + data.getConsultationStartTime() + "-" + data.getConsultationEndTime())
            .text(R.id.tv_item_meeting_title, data.getTitle())
            .clicked(R.id.cl_item_meeting, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(MeetingListActivity.this, MeetingDetailActivity.class);
                // Only the meeting id is passed; MeetingDetailActivity fetches the rest itself.
                intent.putExtra("id", data.getId());
                startActivity(intent);
              }
            });
      }
    }).attachTo(mRecycleList).updateData(meetings);
    // Pulling down calls loadMeetings, whose callbacks end the refresh animation.
    mSwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadMeetings();
      }
    });
  }

  @OnClick(R.id.btn_menu_record)
  public void onViewClicked() {
    startActivity(new Intent(this, BookMeetingActivity.class));
  }
}
