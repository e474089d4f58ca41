package com.obletia.doctor.fragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.HomeEntity;
import com.obletia.doctor.entity.MeetingEntity;
import com.obletia.doctor.ui.BatchMealActivity;
import com.obletia.doctor.ui.BookMeetingActivity;
import com.obletia.doctor.ui.CareActivity;
import com.obletia.doctor.ui.FollowUpPlanActivity;
import com.obletia.doctor.ui.MedicalAdviceActivity;
import com.obletia.doctor.ui.MeetingListActivity;
import com.obletia.doctor.ui.MessagesActivity;
import com.obletia.doctor.ui.MyReservationActivity;
import com.obletia.doctor.ui.NursingAssessmentActivity;
import com.obletia.doctor.ui.OrderActivity;
import com.obletia.doctor.ui.PatrolActivity;
import com.obletia.doctor.ui.QRScanActivity;
import com.obletia.doctor.ui.RepairActivity;
import com.obletia.doctor.ui.RepairRecordActivity;
import com.obletia.doctor.ui.RiskAssessmentActivity;
import com.obletia.doctor.ui.UserActivity;
import com.obletia.doctor.ui.WebActivity;
import com.obletia.doctor.ui.WorkOrderActivity;
import com.obletia.doctor.utils.AppUtils;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.FullyGridLayoutManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.ApiEndpoints;
import api.AppConfig;

/**
 * 首页
 */
public class MainFragment extends Fragment {

    @BindView(R.id.tv_actionbar_unread)
    TextView mTvUnread;

    @BindView(R.id.rv_main)
    RecyclerView mRvMain;
    @BindView(R.id.tv_main_title)
    TextView mTvMain;
    @BindView(R.id.tv_main_refresh)
    TextView mTvRefresh;
    @BindView(R.id.main_banner)
    BGABanner mBanner;
    @BindView(R.id.iv_order_110)
    ImageView mIv110;
    @BindView(R.id.group_top_banner)
    Group mGroupBanner;
    @BindView(R.id.fab_main_scan)
    FloatingActionButton mQRScan;

    /**
     * Set in onCreateView and used in onDestroyView; onDestroyView would throw if the view had
     * never been created.
     */
    private Unbinder unbinder;
    /**
     * The same list instance is handed to the adapter in initViews and refilled in place by
     * initData, so it must be cleared and refilled, never reassigned.
     */
    private ArrayList<HomeEntity.Modules> modules = new ArrayList<>();//功能模块
    private ArrayList<HomeEntity.TopList> topList = new ArrayList<>();//banner数据源
    /**
     * Created in initViews, which onCreateView runs before initData, so the response callback can
     * call updateData on it.
     */
    private SlimAdapter adapter;

    /**
     * Loads the home page for the current user and fills the title, module grid and the visibility
     * of the 110 and scan buttons. The same call backs the refresh text.
     */
    private void initData() {
        LoadingDialog.show(getActivity(), "首页加载...", true, false, "1");
        OkHttpUtils.get().url(ApiEndpoints.mobileIndexByUserUrl)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The loading dialog is dismissed first on every path, so a failed request never
                // leaves it showing.
                LoadingDialog.dismiss();
                // Views are unbound once the fragment's view is destroyed.
                if (mTvMain == null) {
                    return;
                }
                ToastUtils.showToast(getActivity(), R.string.default_toast_net_request_failed);
                e.printStackTrace();
                // On failure the module list keeps its previous contents, so the refresh text
                // shows only when nothing has been loaded yet.
                refreshEmptyView(MainFragment.this);
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.dismiss();
                LogUtils2.log("首页:", response);
                // Views are unbound once the fragment's view is destroyed.
                if (mTvMain == null) {
                    return;
                }
                Gson gson = new Gson();
                // Gson returns null for an empty body, which the next branch reports as a server
                // error rather than letting it crash.
                BasicEntity<HomeEntity> infoEntity = gson.fromJson(response, new TypeToken<BasicEntity<HomeEntity>>() {
                }.getType());
                if (infoEntity == null) {
                    ToastUtils.showToast(getActivity(), R.string.default_toast_server_back_error);
                } else if ("success".equals(infoEntity.getStatus())) {
                    // Only the "success" status is trusted to carry data; any other status shows
                    // the server's error message instead.
                    HomeEntity homeEntity = infoEntity.getData();
                    mTvMain.setText(homeEntity.getIndexName());
                    modules.clear();
                    // A null modules list from the server would make addAll throw here.
                    modules.addAll(homeEntity.getModules());
                    // Stored globally so other screens can read the same qrCode flag that controls
                    // the scan button below.
                    AppConfig.qrScanPermission = homeEntity.getQrCode();
                    adapter.updateData(modules);
                    // Only the value 1 shows the button; any other value, including a missing
                    // field read as 0, hides it.
                    mIv110.setVisibility(homeEntity.getAlarmCall() == 1 ? View.VISIBLE : View.GONE);
                    mQRScan.setVisibility(homeEntity.getQrCode() == 1 ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtils.showToastMessage(getActivity(), infoEntity.getErrorMsg());
                }
                // Runs after every parsed response, success or not, so the empty view always
                // matches the current module list.
                refreshEmptyView(MainFragment.this);
            }
        });
    }

    /**
     * 110呼叫警察
     */
    private void showCallPoliceDialog() {
        // The first button only closes the dialog; the second closes it and opens the dialer with
        // 110 filled in.
        final NormalDialog dialog = new NormalDialog(getActivity());
        dialog.isTitleShow(false).content("\n已记录您的位置,\n确定拨打110报警电话？\n")
                .contentGravity(Gravity.CENTER)
                .cornerRadius(10)
                .btnNum(2)
                .btnTextColor(ContextCompat.getColor(getActivity(), R.color.ky_color_7a7a7a),
                        ContextCompat.getColor(getActivity(), R.color.ky_theme_color))
                .setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Uri uri = Uri.parse("tel:" + "110");
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to press call, so no CALL_PHONE permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                });
        dialog.show();
    }

    /*添加扫一扫桌面快捷方式*/
    private void addScanShortcut() {
        // On launchers that cannot pin shortcuts, the long press on the scan button does nothing.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(requireContext())) {
            Intent scanIntent = new Intent(requireContext(), QRScanActivity.class);
            scanIntent.setAction(Intent.ACTION_VIEW);
            // Type 1 is the same value the scan button passes in onViewClicked, so the shortcut
            // opens the same scan mode.
            scanIntent.putExtra("type", 1);
            // The fixed id "id1" means that pinning again targets the same shortcut rather than
            // adding a second one.
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(requireContext(), "id1")
                    .setShortLabel("扫一扫").setLongLabel("首页扫一扫")
                    .setIcon(IconCompat.createWithResource(requireContext(), R.mipmap.icon_scan_shortcut))
                    .setIntents(new Intent[]{
                            new Intent(Intent.ACTION_MAIN, Uri.EMPTY, requireContext(), MainActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK),
                            scanIntent
                    }).build();
            Intent pinnedShortcutCallbackIntent =
                    ShortcutManagerCompat.createShortcutResultIntent(requireContext(), pinShortcutInfo);
            // The PendingIntent is FLAG_IMMUTABLE, which Android 12 and later require for every
            // PendingIntent.
            PendingIntent successCallback = PendingIntent.getBroadcast(requireContext(), /* request code */ 0,
                    pinnedShortcutCallbackIntent, /* flags */ PendingIntent.FLAG_IMMUTABLE);
            ShortcutManagerCompat.requestPinShortcut(requireContext(), pinShortcutInfo, successCallback.getIntentSender());
        }
    }

    /*查询会诊记录，没有记录时打开预约会诊*/
    private void queryMeetingInfo() {
        // Passing false as the third argument differs from initData's call, which passes true.
        LoadingDialog.show(getActivity(), "正在查询您的会诊信息", false, false, "1");
        // Asks for consultations with status "10". When none are returned, the booking screen
        // opens instead of the list.
        OkHttpUtils.get().url(ApiEndpoints.longConsultationListUrl)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .addParams("status", "10")
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                // Views are unbound once the fragment's view is destroyed.
                if (mTvMain == null) {
                    return;
                }
                // A network error, a null parse, a non-success status and an empty list all lead
                // to the same place: the booking screen.
                triggerBookMeeting(MainFragment.this);
            }

            @Override
            public void onResponse(String response, int id) {
                LoadingDialog.dismiss();
                LogUtils2.log("首页", "会诊记录:" + response);
                // Views are unbound once the fragment's view is destroyed.
                if (mTvMain == null) {
                    return;
                }
                Gson gson = new Gson();
                BasicEntity<ArrayList<MeetingEntity>> infoEntity = gson.fromJson(response,
                        new TypeToken<BasicEntity<ArrayList<MeetingEntity>>>() {
                        }.getType());
                if (infoEntity == null) {
                    triggerBookMeeting(MainFragment.this);
                } else if ("success".equals(infoEntity.getStatus())) {
                    ArrayList<MeetingEntity> meetings = infoEntity.getData();
                    // Null or empty results are stored too, so the global list always reflects the
                    // latest query.
                    AppConfig.meetingCache = meetings;
                    if (meetings == null || meetings.size() <= 0) {
                        triggerBookMeeting(MainFragment.this);
                    } else {
                        Intent intent = new Intent(getActivity(), MeetingListActivity.class);
                        // hasData is set only on this path; the list screen is opened only when at
                        // least one consultation exists.
                        intent.putExtra("hasData", true);
                        startActivity(intent);
                    }

                } else {
                    triggerBookMeeting(MainFragment.this);
                }
            }

        });
    }

    private void initViews() {
        // Centre-crop is applied before the 20-pixel rounded corners, so corners are cut from the
        // cropped image.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(20))
                .placeholder(R.mipmap.none_pic);
        // Only the banner's adapter and click handler are set up in this class; nothing here
        // assigns it data.
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, HomeEntity.TopList>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, HomeEntity.TopList model, int position) {
                ImageLoader.loadImageWithOptions(getActivity(), model.getArticleIconUrl(), itemView, requestOptions);
            }
        });

        mBanner.setDelegate(new BGABanner.Delegate<ImageView, HomeEntity.TopList>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable HomeEntity.TopList model, int position) {
                // The model is marked @Nullable by the banner library, and this line reads it
                // without a check.
                triggerOpenWeb(MainFragment.this, model.getArticleTitle(), model.getPageUrl());
            }
        });

        // Two-column vertical grid. The spacing decoration below must use the same span count, 2,
        // or the gaps would be off.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(requireActivity(), 2,
                RecyclerView.VERTICAL, false);
        mRvMain.setLayoutManager(gridLayoutManager);
        // 8 dp gaps, converted to pixels for the screen density. The true flag includes the outer
        // edges.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, DensityUtils.dp2px(requireActivity(), 8.0F), true);
        mRvMain.addItemDecoration(decoration);
        adapter = SlimAdapter.create().register(R.layout.item_main, new SlimInjector<HomeEntity.Modules>() {
            @Override
            public void onInject(final HomeEntity.Modules module, IViewInjector injector) {

                ImageView itemIcon = (ImageView) injector.findViewById(R.id.iv_item_main_bg);
                // The options are null here, unlike the banner, so module icons get no
                // placeholder, crop or rounding.
                ImageLoader.loadImageWithOptions(getContext(), module.getModuleIcon(), itemIcon, null);

                String moduleColor = module.getModuleNameColor();
                int color;
                try {
                    // Colours may arrive with or without a leading '#'; for example "ff0000"
                    // becomes "#ff0000". An empty value uses the theme colour.
                    color = TextUtils.isEmpty(moduleColor) ? ContextCompat.getColor(requireActivity().getApplicationContext(),
                            R.color.ky_theme_color) : Color.parseColor(moduleColor.startsWith("#") ? moduleColor : "#" + moduleColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    color = ContextCompat.getColor(requireActivity().getApplicationContext(),
                            R.color.ky_theme_color);
                }
                injector.text(R.id.tv_item_main_title, module.getModuleName())
                        .textColor(R.id.tv_item_main_title, color)
                        .clicked(R.id.cl_item_main, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A switch on a String throws NullPointerException if the type is
                                // null. Type "20" opens a web page, type "10" opens a native
                                // screen, and anything else shows the "upgrading" toast.
                                switch (module.getModuleType()) {
                                    case "20":
                                        // 跳转网页
                                        triggerOpenWeb(MainFragment.this, module.getModuleName(), module.getModuleLinkUrl());
                                        break;
                                    case "10":
                                        // 跳转原生，按模块编码打开对应页面
                                        switch (module.getModuleCode()) {
                                            case "nursing":
                                                startActivity(new Intent(getActivity(), CareActivity.class));
                                                break;
                                            case "followupPlan"://随访计划
                                                startActivity(new Intent(getActivity(), FollowUpPlanActivity.class));
                                                break;
                                            case "patrol":
                                                Intent xzIntent = new Intent(getActivity(), PatrolActivity.class);
                                                xzIntent.putExtra("title", module.getModuleName());
                                                // PatrolActivity is shared: type 1 here, type 2 for
                                                // "jkjl" below, with the module name passed as the
                                                // title.
                                                xzIntent.putExtra("type", 1);
                                                startActivity(xzIntent);
                                                break;
                                            case "myReserve":
                                                Intent myReservervationIntent = new Intent(getActivity(), MyReservationActivity.class);
                                                startActivity(myReservervationIntent);
                                                break;
                                            case "orderFood"://批量点餐
                                                Intent batchIntent = new Intent(getActivity(), BatchMealActivity.class);
                                                startActivity(batchIntent);
                                                break;
                                            case "aqxs":
                                                Intent qrIntent = new Intent(getActivity(), QRScanActivity.class);
                                                qrIntent.putExtra("type", 6);
                                                startActivity(qrIntent);
                                                break;
                                            case "bxdj":
                                                startActivity(new Intent(getActivity(), RepairActivity.class));
                                                break;
                                            case "ckbl":
                                                triggerOpenUser(MainFragment.this, 1);
                                                break;
                                            case "gdcc":
                                                Intent workIntent = new Intent(getActivity(), WorkOrderActivity.class);
                                                startActivity(workIntent);
                                                break;
                                            case "hlpg":
                                                startActivity(new Intent(getActivity(), RiskAssessmentActivity.class));
                                                break;
                                            case "jkjl":
                                                Intent jkIntent = new Intent(getActivity(), PatrolActivity.class);
                                                jkIntent.putExtra("title", module.getModuleName());
                                                jkIntent.putExtra("type", 2);
                                                startActivity(jkIntent);
                                                break;
                                            case "jksj":
                                                triggerOpenUser(MainFragment.this, 3);
                                                break;
                                            case "sfls":
                                                triggerOpenUser(MainFragment.this, 4);
                                                break;
                                            case "tjbg":
                                                triggerOpenUser(MainFragment.this, 2);
                                                break;
                                            case "wxgl":
                                                Intent wxglIntent = new Intent(getActivity(), RepairRecordActivity.class);
                                                wxglIntent.putExtra("title", module.getModuleName());
                                                wxglIntent.putExtra("type", 2);
                                                startActivity(wxglIntent);
                                                break;
                                            case "ychz"://会诊
                                                triggerMeetingQuery(MainFragment.this);
                                                break;
                                            case "yhdj":
                                                Intent orderHardIntent = new Intent(getActivity(), OrderActivity.class);
                                                startActivity(orderHardIntent);
                                                break;
                                            case "yzzx":
                                                Intent yzIntent = new Intent(getActivity(), MedicalAdviceActivity.class);
                                                startActivity(yzIntent);
                                                break;
                                            case "zjkh":
                                                Intent assIntent = new Intent(getActivity(), NursingAssessmentActivity.class);
                                                // NursingAssessmentActivity is shared with "znkh":
                                                // this case passes 20, that one passes 10.
                                                assIntent.putExtra("type", 20);
                                                startActivity(assIntent);
                                                break;
                                            case "znkh":
                                                Intent intent = new Intent(getActivity(), NursingAssessmentActivity.class);
                                                intent.putExtra("type", 10);
                                                startActivity(intent);
                                                break;
                                            default:
                                                ToastUtils.showToastMessage(getContext(), "功能升级中...");
                                                break;
                                        }
                                        break;
                                    default:
                                        ToastUtils.showToastMessage(getContext(), "功能升级中...");
                                        break;
                                }
                            }
                        });
            }
        }).attachTo(mRvMain).updateData(modules);

        // 扫码添加快捷方式
        mQRScan.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the normal click, which opens the
                // scanner, does not also fire.
                triggerScanShortcut(MainFragment.this);
                return true;
            }
        });
    }

    /**
     * Shows the refresh text only when no modules have been loaded, and shows the grid otherwise.
     */
    private void updateEmptyView() {
        if (modules.size() == 0) {
            mTvRefresh.setVisibility(View.VISIBLE);
            mRvMain.setVisibility(View.GONE);
        } else {
            mTvRefresh.setVisibility(View.GONE);
            mRvMain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开预约会诊功能页面
     */
    private void openBookMeeting() {
        startActivity(new Intent(getActivity(), BookMeetingActivity.class));
    }

    /**
     * 用户相关界面
     */
    private void openUser(int type) {
        Intent intent = new Intent(getActivity(), UserActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 打开网页
     */
    private void openWeb(String title, String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initViews();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed first so a request still in flight cannot leave it attached to a
        // view that is gone.
        LoadingDialog.dismiss();
        // Unregistered before unbinding, so no event can reach the subscriber after its views are
        // set to null.
        EventBus.getDefault().unregister(this);
        // After this call every bound view field is null; the home-page request's callbacks check
        // mTvMain for that before touching them.
        unbinder.unbind();
        super.onDestroyView();
    }

    //刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onRefreshEvent(ConversationEvent event) {
        if (event == null) {
            return;
        }
        LogUtils2.logDebug("MainFragment", "EventBus刷新" + event.getTag());
        switch (event.getTag()) {
            case "1"://显示未读消息
                try {
                    // The cast assumes the host activity is MainActivity. The catch also absorbs a
                    // ClassCastException, or a null view after onDestroyView.
                    int totalUnread = ((MainActivity) getActivity()).getTotalUnreadCount();
                    if (totalUnread > 0) {
                        mTvUnread.setText(AppUtils.formatBadgeCount(totalUnread));
                        mTvUnread.setVisibility(View.VISIBLE);
                        // Updates the launcher icon badge to the same count; a count of 0 removes
                        // the badge instead.
                        ShortcutBadger.applyCount(getActivity(), totalUnread);
                    } else {
                        mTvUnread.setVisibility(View.GONE);
                        ShortcutBadger.removeCount(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Clicks arrive through the debounced listeners that MainFragment_ViewBinding installs.
     */
    @OnClick({R.id.actionbar, R.id.iv_order_110, R.id.tv_main_refresh, R.id.fab_main_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_main_refresh://刷新
                // 数据刷新
                initData();
                break;
            case R.id.actionbar://消息
                Intent messagesIntent = new Intent(getActivity(), MessagesActivity.class);
                messagesIntent.putExtra("tag", 0);
                startActivity(messagesIntent);
                break;
            case R.id.iv_order_110://110
                showCallPoliceDialog();
                break;
            case R.id.fab_main_scan:
                Intent mainScanIntent = new Intent(getActivity(), QRScanActivity.class);
                mainScanIntent.putExtra("type", 1);
                startActivity(mainScanIntent);
                break;
        }
    }

    /**
     * Package-level static helpers. The anonymous callbacks use them to reach the private methods
     * through an explicit fragment reference.
     */
    static void triggerScanShortcut(MainFragment fragment) {
        fragment.addScanShortcut();
    }

    static void triggerMeetingQuery(MainFragment fragment) {
        fragment.queryMeetingInfo();
    }

    static void refreshEmptyView(MainFragment fragment) {
        fragment.updateEmptyView();
    }

    static void triggerBookMeeting(MainFragment fragment) {
        fragment.openBookMeeting();
    }

    static void triggerOpenUser(MainFragment fragment, int type) {
        fragment.openUser(type);
    }

    static void triggerOpenWeb(MainFragment fragment, String title, String url) {
        fragment.openWeb(title, url);
    }
}
