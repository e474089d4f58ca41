/*
 * Shows one reservation order and moves it through its status steps. initContent binds the views,
 * reads the order id from the intent extras, builds the image grid and then loads the detail over
 * HTTP. The response fills the text views and the image list and sets orderStatus, which
 * refreshStatusView maps to the one set of buttons shown. A click stores the requested status in
 * actionStatus, directly or after a confirm dialog, and updateOrderStatus sends it; on success the
 * local status advances and an EventBus event may be posted. An EventBus event tagged "3" reloads
 * the page for a new order id.
 */
package com.obletia.doctor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.CurrentOrderEntity;
import com.obletia.doctor.entity.NotificationEvent;
import com.obletia.doctor.entity.OrderListEntity;
import com.obletia.doctor.ui.map.MapActivity;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.KYActivityMannger;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.FullyGridLayoutManager;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.ApiEndpoints;

/**
 * @description: 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * ButterKnife fills these view fields from activity_order_detail when initContent calls
     * ButterKnife.bind, so they are null before that call.
     */
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.tv_order_detail_ctime)
    TextView mTvOrderDetailCtime;
    @BindView(R.id.tv_order_detail_code)
    TextView mTvOrderDetailCode;
    @BindView(R.id.iv_order_detail_type)
    ImageView mIvOrderDetailType;
    @BindView(R.id.tv_order_detail_patient)
    TextView mTvOrderDetailPatient;
    @BindView(R.id.tv_order_detail_tel)
    TextView mTvOrderDetailTel;
    @BindView(R.id.tv_order_detail_title)
    TextView mTvOrderDetailTitle;
    @BindView(R.id.tv_order_detail_time)
    TextView mTvOrderDetailTime;
    @BindView(R.id.tv_order_detail_price)
    TextView mTvOrderDetailPrice;
    @BindView(R.id.tv_order_detail_consumables_name)
    TextView mTvOrderDetailConsumablesName;
    @BindView(R.id.tv_order_detail_consumables)
    TextView mTvOrderDetailConsumables;
    @BindView(R.id.tv_order_detail_note)
    TextView mTvOrderDetailNote;
    @BindView(R.id.tv_order_detail_img)
    TextView mTvOrderDetailImg;
    @BindView(R.id.rv_order_detail_imgs)
    RecyclerView mRvOrderDetailImgs;
    @BindView(R.id.tv_order_detail_addr)
    TextView mTvOrderDetailAddr;
    @BindView(R.id.iv_order_detail_gps)
    ImageView mIvOrderDetailGps;
    /**
     * These groups toggle several views together: the order group is shown only for status 1 and
     * the service group only for status 3, as set in refreshStatusView.
     */
    @BindView(R.id.gp_order_detail_btn_order)
    Group mGpOrderDetailBtnOrder;
    @BindView(R.id.gp_order_detail_btn_service)
    Group mGpOrderDetailBtnService;
    /**
     * Shown only for status 2; clicking it requests status 3.
     */
    @BindView(R.id.iv_order_detail_go)
    AppCompatButton mIvOrderDetailGo;
    /**
     * This button serves two steps: it reads 完成服务 for status 4, where a click requests 5, and 已返回
     * for status 5 or 6, where a click requests 7.
     */
    @BindView(R.id.btn_order_detail_finish)
    AppCompatButton mBtnOrderDetailFinish;

    /**
     * Set from the intent extra "id" and replaced by the data of a tag-"3" event; it is appended
     * to the detail URL and sent as reservationId.
     */
    private String orderId;// 订单ID
    /**
     * Status code string from the server, overwritten by the requested code after a successful
     * update; refreshStatusView switches on it.
     */
    private String orderStatus;// 订单状态
    private String patientMobile;// 联系人电话
    private String address;// 联系地址
    private String latitude;
    private String longitude;
    /**
     * Carries the pending action from the click to the dialog's confirm, so showConfirmDialog and
     * updateOrderStatus read this field rather than a parameter; -1 makes updateOrderStatus return
     * at once.
     */
    private int actionStatus;// 请求改变订单状态--1拒绝、2接单、3出发、4开始服务、5服务完成、6取消、7返回;-1为拨打电话

    private SlimAdapter imageAdapter;
    /**
     * Set after any successful status update so that finish() reports RESULT_OK to the caller.
     */
    private boolean statusChanged = false;
    /**
     * Backing list of the image grid; the preview searches it with indexOf to pick its start page,
     * so its order must match imageUrls.
     */
    private List<OrderListEntity.Medical> medicals = new ArrayList<>();
    /**
     * Full image URLs in the same order as medicals, handed to the photo viewer.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();


    // 确认对话框,拨打电话时确认后拨号
    private void showConfirmDialog(String title, String content) {
        // The dialog reads actionStatus at confirm time: -1 dials, and any other value dismisses
        // the dialog and sends the status update.
        SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setCancelText(getString(R.string.toast_btn_cancel));
        // A call (-1) shows the call label on the confirm button; refuse and cancel show the plain
        // confirm text.
        dialog.setConfirmText(getString(actionStatus == -1 ? R.string.about_callDialog : R.string.toast_btn_confirm));
        dialog.setCancelListener(clickedDialog -> dialog.dismiss());
        dialog.setConfirmListener(clickedDialog -> {
            if (actionStatus == -1) Dial(dialog);
            else {
                dialog.dismiss();

                int type;
                // A refusal ends in finish() on success, so type -1 matches neither event branch
                // in updateOrderStatus; of the shown callers only cancel reaches type 1, so a
                // successful cancel posts event "7".
                if (actionStatus != 1) type = 1;
                else type = -1;

                updateOrderStatus(type);
            }
        });
        dialog.show();
    }

    private void Dial(SimpleAlertDialog dialog) {
        // Builds a tel: URI from the number loaded with the order and opens the dialer with
        // ACTION_DIAL, which lets the user place the call; the dialog closes after the dialer
        // starts.
        runOnUiThread(() -> {
            Uri uri = Uri.parse("tel:" + patientMobile);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
            dialog.dismiss();
        });
    }

    // 订单详情
    private void loadOrderDetail() {
        // Loading dialog; every callback path dismisses it before doing anything else.
        LoadingDialog.show(OrderDetailActivity.this, "查询订单中...", false, false, "1");
        // The order id is concatenated onto the detail path without encoding.
        OkHttpUtils.get().url(ApiEndpoints.itemReservationOrderDetailPath + orderId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadingDialog.dismiss();
                ToastUtils.showToast(getBaseContext(), "获取失败:" + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(String json, int id) {
                LoadingDialog.dismiss();
                LogUtils2.log("订单详情:", json);
                // The TypeToken tells Gson that the generic BasicEntity holds an OrderListEntity;
                // a null result, as Gson returns for an empty body, falls through to the generic
                // server-error toast.
                BasicEntity<OrderListEntity> entity = new Gson().fromJson(json, new TypeToken<BasicEntity<OrderListEntity>>() {
                }.getType());
                if (entity != null) {
                    if ("success".equals(entity.getStatus())) {
                        OrderListEntity order = entity.getData();
                        mActionbar.setViewPlusVisibility(true);

                        mActionbar.setTitle(order.getItemName());
                        mTvOrderDetailCtime.setText(order.getCreateTime());
                        mTvOrderDetailCode.setText("订单编号:" + order.getReservationId());
                        mTvOrderDetailPatient.setText(order.getPatientName());
                        patientMobile = order.getPatientMobile();
                        mTvOrderDetailTel.setText(patientMobile);
                        mTvOrderDetailTitle.setText(order.getItemName());
                        mTvOrderDetailTime.setText(order.getReservationDate() + "  " + order.getReservationTime());
                        mTvOrderDetailPrice.setText("¥ " + order.getOrderPrice());

                        // Consumable line: 无 when there is no consumable id, otherwise the name
                        // plus a count that defaults to x1; for example, name A with num 3 gives
                        // "A   x3".
                        String cs = TextUtils.isEmpty(order.getConsumableId()) ? "无"
                                : order.getConsumableName()
                                + (TextUtils.isEmpty(order.getConsumableNum()) ? "    x1"
                                : ("   x" + order.getConsumableNum()));
                        mTvOrderDetailConsumablesName.setText(cs);
                        if (TextUtils.isEmpty(order.getConsumableDetail())) {
                            mTvOrderDetailConsumables.setVisibility(View.GONE);
                        } else {
                            mTvOrderDetailConsumables.setVisibility(View.VISIBLE);
                            mTvOrderDetailConsumables.setText(order.getConsumableDetail());
                        }

                        mTvOrderDetailNote.setText(TextUtils.isEmpty(order.getReservationNotes()) ? "无"
                                : order.getReservationNotes());

                        // Address and coordinates are kept in fields because the GPS click passes
                        // them to MapActivity.
                        address = order.getAddress();
                        mTvOrderDetailAddr.setText(address);
                        orderStatus = order.getStatus();
                        latitude = order.getLatitude();
                        longitude = order.getLongitude();

                        // A null list becomes an empty one, so the size check below and the event
                        // handler's clear() always have a list to work on.
                        medicals = order.getMedicals() != null ? order.getMedicals() : new ArrayList<>();
                        // 刷新按钮状态
                        refreshStatusView();
                        // Each URL is appended in list order, matching the adapter positions used
                        // for the preview page; with no images the label shows 无 and the grid
                        // keeps its current data.
                        if (medicals != null && medicals.size() > 0) {
                            imageAdapter.updateData(medicals);
                            for (OrderListEntity.Medical medical : medicals) {
                                imageUrls.add(medical.getMedicalFileFullUrl());
                            }
                        } else {
                            mTvOrderDetailImg.setText("无");
                        }
                    } else {
                        ToastUtils.showToast(getBaseContext(), entity.getErrorMsg());
                    }
                } else {
                    ToastUtils.showToast(getBaseContext(), R.string.default_toast_server_back_error);
                }
            }
        });
    }

    // 订单--改变状态
    private void updateOrderStatus(int type) {
        // Guard for the call action, whose -1 is not a server status.
        if (actionStatus == -1) return;
        LoadingDialog.show(OrderDetailActivity.this, "正在修改订单状态...", false, false, "1");
        // Sends the user id, order id and actionStatus as GET query parameters; type only selects
        // which event is posted afterwards.
        OkHttpUtils.get().url(ApiEndpoints.itemReservationStatusUrl)
                .addParams("userId", KYunHealthApplication.getInstance().getId())
                .addParams("reservationId", orderId)
                .addParams("status", String.valueOf(actionStatus))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getBaseContext(), R.string.default_toast_net_request_failed);
                LoadingDialog.dismiss();
            }

            @Override
            public void onResponse(String json, int id) {
                LoadingDialog.dismiss();
                LogUtils2.log("修改订单:", json);
                BasicEntity entity = new Gson().fromJson(json, new TypeToken<BasicEntity>() {
                }.getType());
                if (entity != null) {
                    if ("success".equals(entity.getStatus())) {
                        // A refusal (1) closes the screen, and finish() then sets RESULT_OK
                        // because statusChanged is already true.
                        statusChanged = true;
                        if (actionStatus == 1) {
                            finish();
                        } else {
                            // The local status takes the requested code without a reload, so the
                            // buttons advance at once; for example, 出发 sends 3 and the page
                            // switches to the service group. Type 1 then posts tag "7" with the
                            // order id and new status, and type 2 (return) posts tag "8" with no
                            // data.
                            orderStatus = String.valueOf(actionStatus);
                            refreshStatusView();

                            // 按type发送订单状态变化的通知事件
                            if (type == 1)
                                EventBus.getDefault().post(new NotificationEvent("7", new CurrentOrderEntity(orderId, orderStatus)));
                            else if (type == 2)
                                EventBus.getDefault().post(new NotificationEvent("8"));
                        }
                    } else {
                        ToastUtils.showToast(getBaseContext(), entity.getErrorMsg());
                    }
                } else {
                    ToastUtils.showToast(getBaseContext(), R.string.default_toast_server_back_error);
                }
            }
        });
    }

    // 筛选展示按钮
    private void refreshStatusView() {
        // Hides every action control first, then shows only the set for the current code and sets
        // the action bar label; codes outside 1 to 7 leave everything hidden and the label
        // unchanged.
        LogUtils2.log("订单状态:" + orderStatus);
        mGpOrderDetailBtnOrder.setVisibility(View.GONE);
        mGpOrderDetailBtnService.setVisibility(View.GONE);
        mIvOrderDetailGo.setVisibility(View.GONE);
        mBtnOrderDetailFinish.setVisibility(View.GONE);
        switch (orderStatus) {
            case "1":// 待接单
                mActionbar.setViewPlusActionText("待接单");
                mGpOrderDetailBtnOrder.setVisibility(View.VISIBLE);
                break;
            case "2":// 已接单
                mActionbar.setViewPlusActionText("已接单");
                mIvOrderDetailGo.setVisibility(View.VISIBLE);
                break;
            case "3":// 已出发
                mActionbar.setViewPlusActionText("已出发");
                mGpOrderDetailBtnService.setVisibility(View.VISIBLE);
                break;
            case "4":// 服务中,完成服务
                mActionbar.setViewPlusActionText("服务中");
                // onClick tells finish from return by orderStatus, not by this text.
                mBtnOrderDetailFinish.setText("完成服务");
                mBtnOrderDetailFinish.setVisibility(View.VISIBLE);
                break;
            case "5":// 已完成
                mActionbar.setViewPlusActionText("已完成");
                mBtnOrderDetailFinish.setText("已返回");
                mBtnOrderDetailFinish.setVisibility(View.VISIBLE);
                break;
            case "6":// 已取消
                mActionbar.setViewPlusActionText("已取消");
                mBtnOrderDetailFinish.setText("已返回");
                mBtnOrderDetailFinish.setVisibility(View.VISIBLE);
                break;
            case "7":// 已返回
                // After the return no action remains, so every button stays hidden.
                mActionbar.setViewPlusActionText("已返回");
                break;
        }
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish() to reach the caller; unregistering pairs
        // with the register in initContent.
        if (statusChanged) setResult(RESULT_OK);
        EventBus.getDefault().unregister(OrderDetailActivity.this);
        KYActivityMannger.getInstance().restartApp(OrderDetailActivity.this);
        super.finish();
    }

    @OnClick({R.id.iv_orser_detail_call, R.id.iv_order_detail_gps, R.id.btn_order_detail_refuse,
            R.id.btn_order_detail_accept, R.id.btn_order_detail_cancel, R.id.btn_order_detail_start,
            R.id.iv_order_detail_go, R.id.btn_order_detail_finish})
    @Override
    public void onClick(View view) {
        // Refuse, cancel and call ask for confirmation first, while accept, go, start and finish
        // send at once; each case sets actionStatus before calling, because the later steps read
        // it from the field.
        switch (view.getId()) {
            case R.id.iv_orser_detail_call:// 打电话
                actionStatus = -1;
                showConfirmDialog("给联系人打电话", patientMobile);
                break;
            case R.id.iv_order_detail_gps:// 定位
                // MapActivity receives the coordinates and address as strings under lat, lng and
                // addr; they are null until the detail has loaded.
                Bundle bundle = new Bundle();
                bundle.putString("lat", latitude);
                bundle.putString("lng", longitude);
                bundle.putString("addr", address);
                startActivity(new Intent(OrderDetailActivity.this, MapActivity.class).putExtras(bundle));
                break;

            case R.id.btn_order_detail_refuse:// 拒绝
                actionStatus = 1;
                showConfirmDialog("您要拒绝该订单吗?", "");
                break;
            case R.id.btn_order_detail_accept:// 接单
                actionStatus = 2;
                // Accept passes type -1, so a successful accept posts no event.
                updateOrderStatus(-1);
                break;
            case R.id.btn_order_detail_cancel:// 取消
                actionStatus = 6;
                showConfirmDialog("您要取消本次服务吗?", "");
                break;
            case R.id.btn_order_detail_start:// 开始服务
                actionStatus = 4;
                updateOrderStatus(1);
                break;
            case R.id.iv_order_detail_go:// 出发
                actionStatus = 3;
                updateOrderStatus(1);
                break;

            case R.id.btn_order_detail_finish:// 完成服务/返回
                // While serving (4) the button completes the service (5); in the other states
                // where it shows (5 or 6) it requests the return (7) with type 2, which posts
                // event "8".
                if (TextUtils.equals("4", orderStatus)) {
                    actionStatus = 5;
                    updateOrderStatus(1);
                    break;
                } else {
                    actionStatus = 7;
                    updateOrderStatus(2);
                    break;
                }
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent eventMessage) {
        // Tag "3" carries a new order id as its data; the lists are emptied and the grid cleared
        // before the reload so that images from the previous order do not remain.
        if (TextUtils.equals("3", eventMessage.getTag())) {
            medicals.clear();
            imageUrls.clear();
            imageAdapter.updateData(medicals);
            orderId = (String) eventMessage.getData();
            LogUtils2.log("刷新订单详情,id=" + orderId);
            loadOrderDetail();
        }
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        // getExtras() must be non-null and contain "id". initViews runs before loadOrderDetail
        // because the response handler uses imageAdapter, and registration comes last and is
        // undone in finish().
        orderId = getIntent().getExtras().getString("id");
        initViews();
        loadOrderDetail();
        EventBus.getDefault().register(OrderDetailActivity.this);
    }

    @Override
    protected void initViews() {
        // The back click goes through this class's finish(), so the result is set and the
        // subscription is removed.
        mActionbar.setBackAction(new ActionBar.BackAction() {

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public int getBackIconRes() {
                return -1;
            }
        });

        imageAdapter = SlimAdapter.create().register(R.layout.item_image_list, new SlimInjector<OrderListEntity.Medical>() {
            @Override
            public void onInject(OrderListEntity.Medical medical, IViewInjector injector) {
                // Each cell loads the image's full URL, passing R.drawable.pic_shibai to the
                // loader.
                ImageLoader.loadImageWithSize(OrderDetailActivity.this, medical.getMedicalFileFullUrl(), R.drawable.pic_shibai,
                        (ImageView) injector.findViewById(R.id.image));
                injector.clicked(R.id.ll_item_image, new View.OnClickListener() {
                    private void loadPreviewImage(ImageView imageView, String path) {
                        ImageLoader.loadImage(OrderDetailActivity.this, path, imageView);
                    }

                    @Override
                    public void onClick(View v) {
                        // Starts the viewer at the tapped item's index in medicals, which matches
                        // its index in imageUrls only while both lists are filled in the same
                        // order; each page is loaded through loadPreviewImage.
                        com.wanglu.photoviewerlibrary.PhotoViewer.INSTANCE.setData(imageUrls).setCurrentPage(medicals.indexOf(medical))
                                .setImgContainer(mRvOrderDetailImgs)
                                .setIndicatorType("INDICATOR_TYPE_TEXT")
                                .setShowImageViewInterface((imageView, path) -> loadPreviewImage(imageView, path))
                                .start(OrderDetailActivity.this);
                    }
                });
            }
        });


        // Four-column grid with 10 dp gaps; the decoration's span count must match the layout
        // manager's 4. DensityUtils converts dp to pixels, so 10 dp is 30 px at density 3.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRvOrderDetailImgs.setLayoutManager(manager);
        int spanCount = 4;
        int spacing = DensityUtils.dpToPx(this, 10.0F);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, false);
        mRvOrderDetailImgs.addItemDecoration(itemDecoration);
        imageAdapter.attachTo(mRvOrderDetailImgs);
        // Binds the list, empty at this point, so the adapter has data before the response
        // arrives.
        imageAdapter.updateData(medicals);
    }
}
