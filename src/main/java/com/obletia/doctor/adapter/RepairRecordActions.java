/*
 * Drives a list of repair records: bindAdapter fills one RecyclerView row per repair item, picks
 * the status text and action buttons from the item's state code and the shared role, and wires
 * each button to a dialog or a direct state change. Every action path ends in updateRepairState,
 * which posts the new state to the repair-state endpoint. On success it either rewrites the row in
 * place or removes it, depending on filterState, and then adjusts tab counts or posts an event.
 * The context and role are static, so every instance shares them. bindAdapter must run before any
 * state change, because it sets the adapter and list that updateRepairState uses.
 */
package com.obletia.doctor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.entity.RemoteImgEntity;
import com.obletia.doctor.entity.RepairRecordEntity;
import com.obletia.doctor.ui.EditRepairActivity;
import com.obletia.doctor.ui.RepairRecordActivity;
import com.obletia.doctor.utils.DensityUtils;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.obletia.doctor.widget.FullyGridLayoutManager;
import com.obletia.doctor.widget.dialog.SimpleAlertDialog;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.wanglu.photoviewerlibrary.PhotoViewer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.ApiEndpoints;
import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class RepairRecordActions {

    /**
     * Set by bindAdapter. updateRepairState notifies it of row changes, so it stays null until
     * bindAdapter has run.
     */
    private SlimAdapter adapter;
    /**
     * The caller's own list object, kept by reference: a successful state change edits or removes
     * entries in it, and every row position is an index into it.
     */
    private List<RepairRecordEntity.RepairItemEntity> items;
    /**
     * Static, so one context serves every instance. It is cast to Activity when hiding the
     * keyboard and to BaseActivity when opening the photo viewer, and it is checked against
     * RepairRecordActivity before tab counts are updated.
     */
    private static Context appContext;
    /**
     * Decides what a successful update does to the row: "0" keeps the row and rewrites its fields,
     * and any other value removes it from the list.
     */
    private String filterState = "0";
    /**
     * Default acceptance result is "50" (passed), matching the "yes" radio being preselected; "60"
     * means failed and requires a remark. It is reset each time the acceptance dialog is set up,
     * so a reopened dialog starts with "yes", as shown.
     */
    private String checkResult = "50";
    /**
     * Static and shared by every instance. Role 1 selects one set of buttons per state; in
     * updateRepairState, 2 selects tab-count updates and any other value posts an event instead.
     */
    private static int role;

    private RepairRecordActions() {
    }


    /**
     * Stores the context and role in the static fields before building the instance, so calling it
     * again also replaces both for instances made earlier.
     */
    public static RepairRecordActions create(Context context, int role) {
        RepairRecordActions.appContext = context;
        RepairRecordActions.role = role;
        return new RepairRecordActions();
    }


    /**
     * 显示验收对话框
     */
    private void showCheckDialog(String id, int pos) {
        // The acceptance dialog is built inline and handed to updateRepairState, so it stays open
        // under the loading indicator until the request finishes, then closes on success or error.
        new BaseDialog(appContext, true) {

            @Override
            public View onCreateView() {
                // Width is 75% of the screen. Back press dismisses the dialog, while touches
                // outside leave it open.
                widthScale(0.75f);
                setCancelable(true);
                setCanceledOnTouchOutside(false);
                return View.inflate(getAppContext(), R.layout.layout_dialog_check, null);
            }

            @Override
            public void setUiBeforeShow() {
                RadioGroup rg_check = (RadioGroup) findViewById(R.id.rg_check);
                EditText et_check = (EditText) findViewById(R.id.et_check_name);
                TextView tv_check_cancel = (TextView) findViewById(R.id.tv_check_cancel);
                TextView tv_check_ok = (TextView) findViewById(R.id.tv_check_ok);
                checkResult = "50";

                // Tracks the radio selection in checkResult; any other id leaves the current value
                // unchanged.
                rg_check.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_check_no:
                                checkResult = "60";
                                break;
                            case R.id.rb_check_yes:
                                checkResult = "50";
                                break;
                            default:
                                break;
                        }
                    }
                });
                tv_check_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                tv_check_ok.setOnClickListener(v -> {
                    String remark = et_check.getText().toString();
                    // A remark is required only for a failed result. "60" with empty text shows a
                    // toast and keeps the dialog open, while "50" is sent even with an empty
                    // remark, which updateRepairState then leaves out of the request.
                    if (TextUtils.equals("60", checkResult) && TextUtils.isEmpty(remark)) {
                        ToastUtils.showTextToast(getAppContext(), "请输入未修好原因");
                        return;
                    }
                    // Phone and repairman are passed empty, since they are only sent for state
                    // "30". `this` is the dialog, which updateRepairState dismisses when the
                    // request ends.
                    updateRepairState(checkResult, id, pos, this, "", "", remark);
                });
                // However the dialog closes (cancel, back, or after a request), the keyboard
                // opened below is hidden.
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideSoftKeyboard();
                    }
                });
            }
        }.show();
        // Runs right after show() returns; the actual toggle happens 200 ms later on the UI
        // thread.
        showSoftKeyboard();
    }


    /**
     * 显示维修对话框
     */
    private void showDispatchDialog(String newState, String id, int pos) {
        // Collects the repairer's name and phone for a dispatch. The caller passes newState "30"
        // from both "20" and "60" rows.
        new BaseDialog(appContext, true) {

            @Override
            public View onCreateView() {
                widthScale(0.75f);
                setCancelable(true);
                setCanceledOnTouchOutside(false);
                return View.inflate(getAppContext(), R.layout.layout_dialog_dispatch, null);
            }

            @Override
            public void setUiBeforeShow() {
                EditText et_dispatch_tel = (EditText) findViewById(R.id.et_dispatch_tel);
                EditText et_dispatch_name = (EditText) findViewById(R.id.et_dispatch_name);
                TextView tv_dispatch_cancel = (TextView) findViewById(R.id.tv_dispatch_cancel);
                TextView tv_dispatch_ok = (TextView) findViewById(R.id.tv_dispatch_ok);
                // Focus goes to the name field, so the keyboard toggled after show types there
                // first.
                et_dispatch_name.requestFocus();
                tv_dispatch_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                tv_dispatch_ok.setOnClickListener(v -> {
                    String tel = et_dispatch_tel.getText().toString();
                    String name = et_dispatch_name.getText().toString();
                    // Name is checked before phone, so with both empty only the name toast
                    // appears. Neither value is checked beyond being non-empty.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showTextToast(getAppContext(), "请输入姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(tel)) {
                        ToastUtils.showTextToast(getAppContext(), "请输入手机号");
                        return;
                    }
                    // No remark is sent. With newState "30", updateRepairState adds the repairman
                    // and phone to the request.
                    updateRepairState(newState, id, pos, this, tel, name, "");
                });
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideSoftKeyboard();
                    }
                });
            }
        }.show();
        showSoftKeyboard();
    }


    /**
     * A yes/no prompt used for confirming a repair ("40") and for revoking ("70"). Cancel only
     * closes it; confirm leaves it open and passes it to updateRepairState, which dismisses it
     * when the request ends.
     */
    private void showConfirmDialog(String newState, String content, String id, int pos) {
        SimpleAlertDialog dialog = new SimpleAlertDialog(appContext);
        dialog.setTitle("提示");
        dialog.setContent(content);
        dialog.setCancelText(appContext.getString(R.string.toast_btn_cancel));
        dialog.setConfirmText(appContext.getString(R.string.toast_btn_confirm));
        dialog.setCancelListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clicked) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new SimpleAlertDialog.ButtonClickListener() {
            @Override
            public void onDialogClick(SimpleAlertDialog clicked) {
                updateRepairState(newState, id, pos, dialog, "", "", "");
            }
        });
        dialog.show();
    }


    /**
     * Sleeps 200 ms on a new background thread so the UI thread is not blocked, then posts the
     * toggle to the UI thread. toggleSoftInput shows the keyboard when it is hidden and hides it
     * when it is shown, so the result depends on the keyboard being closed beforehand.
     */
    private void showSoftKeyboard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(200);
                PictureThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            }
        }).start();
    }

    /**
     * Requires appContext to be an Activity because of the casts. Does nothing when the window's
     * soft input mode is SOFT_INPUT_STATE_HIDDEN or when no view has focus, since the window token
     * comes from the focused view.
     */
    public void hideSoftKeyboard() {
        if (((Activity) appContext).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (((Activity) appContext).getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) appContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }


    /**
     * Registers one row layout, attaches the adapter to recyclerView and loads items. The returned
     * adapter is the same one kept in the field for later notifications.
     */
    public SlimAdapter bindAdapter(RecyclerView recyclerView, List<RepairRecordEntity.RepairItemEntity> items) {
        // One decoration for a 3-column grid with 10 dp spacing, matching the span count of the
        // image grid below and shared by every row's image grid.
        GridSpacingItemDecoration gridSpacingItemDecoration =
                new GridSpacingItemDecoration(3, DensityUtils.dpToPx(appContext, 10f), false);
        this.items = items;
        //==============================绑定适配器===========================================//
        adapter = SlimAdapter.create()
                .register(R.layout.item_repair_record, new SlimInjector<RepairRecordEntity.RepairItemEntity>() {

                    @Override
                    public void onInject(RepairRecordEntity.RepairItemEntity data, IViewInjector injector) {
                        RecyclerView rv_item_repair = (RecyclerView) injector.findViewById(R.id.rv_item_repair);
                        TextView tv_item_repair_button1 = (TextView) injector.findViewById(R.id.tv_item_repair_button1);
                        TextView tv_item_repair_button2 = (TextView) injector.findViewById(R.id.tv_item_repair_button2);
                        TextView tv_item_repair_repairman = (TextView) injector.findViewById(R.id.tv_item_repair_repairman);
                        View line1 = injector.findViewById(R.id.line1);
                        String id = data.getId();
                        // The row index is looked up in the list by equality at bind time, so it
                        // is the index of the first equal element, or -1 when absent. The click
                        // handlers below capture this value.
                        int position = RepairRecordActions.this.items.indexOf(data);
                        String stateDesc = "";
                        String state = data.getState();
                        // Each state code sets the status text and which buttons show for the
                        // role. Role 1 gets edit and revoke on "10", and confirm-repair or accept
                        // on "30" and "40". Other roles get take-order on "10" and dispatch on
                        // "20" and "60". An unlisted code leaves the status text empty and keeps
                        // both buttons' visibility and text as the recycled view had them.
                        switch (state) {
                            case "10": //待接单
                                tv_item_repair_button2.setVisibility(View.VISIBLE);
                                tv_item_repair_button1.setVisibility(role == 1 ? View.VISIBLE : View.GONE);
                                if (role == 1) {
                                    tv_item_repair_button2.setText("编辑");
                                    tv_item_repair_button1.setText("撤销");
                                } else {
                                    tv_item_repair_button2.setText("接单");
                                }
                                stateDesc = "待接单";
                                break;
                            case "20": //已接单
                                tv_item_repair_button1.setVisibility(View.GONE);
                                tv_item_repair_button2.setVisibility(role == 1 ? View.GONE : View.VISIBLE);
                                tv_item_repair_button2.setText("派单");
                                stateDesc = "已接单";
                                break;
                            case "30": //已派单
                                tv_item_repair_button1.setVisibility(View.GONE);
                                tv_item_repair_button2.setVisibility(role == 1 ? View.VISIBLE : View.GONE);
                                tv_item_repair_button2.setText("确认维修");
                                stateDesc = "已派单";
                                break;
                            case "40": //已修复
                                tv_item_repair_button1.setVisibility(View.GONE);
                                tv_item_repair_button2.setVisibility(role == 1 ? View.VISIBLE : View.GONE);
                                tv_item_repair_button2.setText("验收");
                                stateDesc = "已维修";
                                break;
                            case "50": //已验收
                                tv_item_repair_button1.setVisibility(View.GONE);
                                tv_item_repair_button2.setVisibility(View.GONE);
                                stateDesc = "验收通过";
                                break;
                            case "60": // 验收不通过
                                tv_item_repair_button1.setVisibility(View.GONE);
                                tv_item_repair_button2.setVisibility(role == 1 ? View.GONE : View.VISIBLE);
                                tv_item_repair_button2.setText("派单");
                                stateDesc = "验收未通过";
                                break;
                            case "70": // 已撤销
                                tv_item_repair_button2.setVisibility(View.GONE);
                                tv_item_repair_button1.setVisibility(View.GONE);
                                stateDesc = "已撤销";
                                break;
                            default:
                                break;

                        }
                        StringBuilder sb = new StringBuilder();
                        if (!TextUtils.isEmpty(data.getRepairman())) {
                            sb.append(data.getRepairman());
                        }
                        if (!TextUtils.isEmpty(data.getPhone())) {
                            sb.append("　");
                            sb.append(data.getPhone());
                        }
                        if (TextUtils.isEmpty(sb.toString())) {
                            tv_item_repair_repairman.setVisibility(View.GONE);
                        } else {
                            tv_item_repair_repairman.setVisibility(View.VISIBLE);
                            tv_item_repair_repairman.setText("维修人: " + sb.toString());
                        }

                        // The location reads building-floor层, with an optional place. Building A,
                        // floor 3 and place 101 give "A-3层-101"; an empty place gives "A-3层".
                        injector.text(R.id.tv_item_repair_state, stateDesc)
                                .text(R.id.tv_item_repair_time, data.getCreateTime())
                                .text(R.id.tv_item_repair_detail, data.getContent())
                                .text(R.id.tv_item_repair_position, data.getBuildingName() + "-" + data.getFloorNum() +
                                        "层" + (!TextUtils.isEmpty(data.getPlace()) ? "-" + data.getPlace() : ""));
                        // The remark group is hidden when there is no remark, so a failure reason
                        // stored by updateRepairState appears here once the row is rebound.
                        if (TextUtils.isEmpty(data.getRemarks())) {
                            injector.gone(R.id.group_item_repair_remark);
                        } else {
                            injector.visible(R.id.group_item_repair_remark);
                            injector.text(R.id.tv_item_repair_remark, data.getRemarks());
                        }

                        // Must run after all the visibilities above are set: the divider shows
                        // only if the repairer line or a button is visible.
                        if (tv_item_repair_repairman.getVisibility() == View.GONE &&
                                tv_item_repair_button1.getVisibility() == View.GONE &&
                                tv_item_repair_button2.getVisibility() == View.GONE) {
                            line1.setVisibility(View.GONE);
                        } else {
                            line1.setVisibility(View.VISIBLE);
                        }

                        // Images render as a nested 3-column thumbnail grid. Tapping one opens the
                        // viewer at that file's index in names, so a duplicated file name opens at
                        // its first copy.
                        List<RemoteImgEntity> images = data.getImages();
                        if (images != null && images.size() != 0) {
                            final ArrayList<String> names = new ArrayList<>();
                            for (RemoteImgEntity one : images) {
                                names.add(one.getFileName());
                            }
                            rv_item_repair.setVisibility(View.VISIBLE);
                            // A new layout manager is set on every bind, replacing whatever the
                            // recycled view had.
                            rv_item_repair.setLayoutManager(new FullyGridLayoutManager(getAppContext(), 3, RecyclerView.VERTICAL, false));
                            // Recycled rows keep their decorations, so the shared decoration is
                            // added only when none is present; this stops the spacing from
                            // stacking on each rebind.
                            if (rv_item_repair.getItemDecorationCount() == 0) {
                                rv_item_repair.addItemDecoration(gridSpacingItemDecoration);
                            }
                            // A fresh adapter over the file names is created and attached on every
                            // bind.
                            SlimAdapter.create().register(R.layout.item_image_list, new SlimInjector<String>() {
                                @Override
                                public void onInject(String fileName, IViewInjector injector) {
                                    ImageLoader.loadThumbnail(getAppContext(), fileName,
                                            (ImageView) injector.findViewById(R.id.image));
                                    injector.clicked(R.id.ll_item_image, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // start casts the context to BaseActivity, so the
                                            // viewer needs appContext to be one. The viewer loads
                                            // full images through loadPreview, while the grid
                                            // shows thumbnails.
                                            PhotoViewer.INSTANCE.setData(names)
                                                    .setCurrentPage(names.indexOf(fileName))
                                                    .setImgContainer(rv_item_repair)
                                                    .setIndicatorType("INDICATOR_TYPE_TEXT")
                                                    .setShowImageViewInterface((view, url) -> loadPreview(view, url))
                                                    .start((BaseActivity) getAppContext());
                                        }

                                        private void loadPreview(ImageView view, String url) {
                                            ImageLoader.loadImage(getAppContext(), url, view);
                                        }
                                    });
                                }
                            }).attachTo(rv_item_repair).updateData(names);
                        } else {
                            rv_item_repair.setVisibility(View.GONE);
                        }

                        //点击事件
                        tv_item_repair_button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Switches on the state captured at bind time, not on the entity's
                                // current state.
                                switch (state) {
                                    case "10":
                                        // For role 1 the edit screen receives the entity and its
                                        // row index in a Bundle under "data", with keys "pos" and
                                        // "entity". Other roles take the order at once without a
                                        // dialog, so null is passed as the dialog.
                                        if (role == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("pos", position);
                                            bundle.putSerializable("entity", data);
                                            Intent intent = new Intent(getAppContext(), EditRepairActivity.class);
                                            intent.putExtra("data", bundle);
                                            getAppContext().startActivity(intent);
                                        } else {
                                            updateRepairState("20", id, position, null, "", "", "");
                                        }
                                        break;
                                    // "60" falls through to "20", so both lead to a dispatch
                                    // dialog that moves the item to "30".
                                    case "60":
                                    case "20": //dialog dispatch
                                        showDispatchDialog("30", id, position);
                                        break;
                                    case "30": //dialog confirm
                                        showConfirmDialog("40", "确认已维修?", id, position);
                                        break;
                                    case "40": //dialog check
                                        showCheckDialog(id, position);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        // The listener is set on every row, but the button is only visible on "10"
                        // for role 1; it always asks for confirmation before revoking to "70".
                        tv_item_repair_button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showConfirmDialog("70", "确认撤销?", id, position);
                            }
                        });

                    }
                })
                .attachTo(recyclerView)
                .updateData(items);
        return adapter;
    }

    /**
     * Replaces the static context shared by every instance.
     */
    public void setAppContext(Context appContext) {
        RepairRecordActions.appContext = appContext;
    }

    public void setFilterState(String filterState) {
        this.filterState = filterState;
    }

    /**
     * Writes the static role shared by all instances. Role 1 also resets filterState to "0", so
     * setFilterState has to be called after setRole to keep any other value for role 1.
     */
    public void setRole(int role) {
        this.role = role;
        if (role == 1) {
            filterState = "0";
        }
    }


    /**
     * Posts id, state and the application instance's id (as receiverId) as a form to the
     * repair-state URL, with a loading dialog shown meanwhile. Repairman and phone are sent only
     * for state "30", and remarks only when non-empty. pos must still index the same item in items
     * when the response arrives.
     */
    private void updateRepairState(final String state, final String id, final int pos, final Dialog dialog,
                                   final String phone, final String repairman, String remarks) {
        LoadingDialog.showLoading(appContext, "请稍候...", true, false, "2");
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("state", state);
        params.put("receiverId", KYunHealthApplication.getInstance().getId());
        if (TextUtils.equals("30", state)) {
            params.put("repairman", repairman);
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(remarks)) {
            params.put("remarks", remarks);
        }
        PostFormBuilder builder = OkHttpUtils.post()
                .url(ApiEndpoints.repairStateUrl);
        builder.params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showResToast(getAppContext().getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismissLoading();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.log("RepairRecordAdapter", "修改报修/维修状态:" + response);
                        LoadingDialog.dismissLoading();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Gson returns null for an empty body, which leads to the server-error
                        // toast. A parsed body with a status other than "success" shows its error
                        // message instead.
                        BasicEntity basicEntity = new Gson().fromJson(response, new TypeToken<BasicEntity>() {
                        }.getType());
                        if (basicEntity == null) {
                            ToastUtils.showResToast(getAppContext().getApplicationContext(), R.string.default_toast_server_back_error);
                            return;
                        }
                        if ("success".equals(basicEntity.getStatus())) {
                            RepairRecordEntity.RepairItemEntity repairItemEntity = items.get(pos);
                            // Read before the switch, because filterState "0" overwrites the
                            // entity's state and the tab update below needs the previous one.
                            String oldState = repairItemEntity.getState();
                            switch (filterState) {
                                case "0":
                                    // Rewrites the entity in place: the new state; for "30", the
                                    // repairman and phone when non-empty; and the remark when
                                    // given. Only that row is then rebound.
                                    repairItemEntity.setState(state);
                                    if (TextUtils.equals("30", state)) {
                                        if (!TextUtils.isEmpty(phone)) {
                                            repairItemEntity.setPhone(phone);
                                        }
                                        if (!TextUtils.isEmpty(repairman)) {
                                            repairItemEntity.setRepairman(repairman);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(remarks)) {
                                        repairItemEntity.setRemarks(remarks);
                                    }
                                    adapter.notifyItemChanged(pos);
                                    break;
                                default:
                                    items.remove(pos);
                                    adapter.notifyItemRemoved(pos);
                                    // Rows after the removed one are rebound so their captured
                                    // positions shift down. For example, with 5 items and pos 2,
                                    // item 2 is removed, size becomes 4, and rows 2 and 3 are
                                    // rebound.
                                    adapter.notifyItemRangeChanged(pos, items.size() - pos);
                                    break;
                            }
                            // 刷新tab数量
                            if (getAppContext() instanceof RepairRecordActivity) {
                                // Only runs when the context is a RepairRecordActivity. For role
                                // 2, taking an order ("20") moves one count from tab 2 to tab 3. A
                                // dispatch ("30") subtracts one from tab 3 when the previous state
                                // was "20", and otherwise from tab 4. Other roles post a
                                // ConversationEvent carrying the entity and its position instead.
                                if (getRole() == 2) {
                                    if (TextUtils.equals("20", state)) {
                                        ((RepairRecordActivity) getAppContext()).updateTabCounts(2, -1);
                                        ((RepairRecordActivity) getAppContext()).updateTabCounts(3, 1);
                                    } else if (TextUtils.equals("30", state)) {
                                        if (TextUtils.equals("20", oldState)) {// 订单从已接单到已派单
                                            ((RepairRecordActivity) getAppContext()).updateTabCounts(3, -1);
                                        } else { // 订单从未修好到已派单
                                            ((RepairRecordActivity) getAppContext()).updateTabCounts(4, -1);
                                        }
                                    }
                                } else {
                                    ConversationEvent event = new ConversationEvent("10", repairItemEntity, false);
                                    event.setPosition1(pos);
                                    EventBus.getDefault().post(event);
                                }

                            }
                        } else {
                            ToastUtils.showTextToast(getAppContext().getApplicationContext(), basicEntity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Static accessors for the shared fields, read from inside the anonymous dialog, adapter and
     * callback classes.
     */
    private static Context getAppContext() {
        return appContext;
    }

    private static int getRole() {
        return role;
    }

}
