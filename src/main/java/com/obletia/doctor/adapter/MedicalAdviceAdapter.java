/*
 * Backs an expandable list where each group is one resident and its children are that resident's
 * advice records. Mode 0 shows an expand arrow, a time and progress row for each record, and an
 * execute button that opens the QR scanner. Mode 1 hides those and lets the user confirm, stop or
 * return the advice through dialogs. Confirm, stop and return all go through submitAdviceRequest,
 * which posts the status change and, on a success reply, passes the group position to the
 * RemoveItemListener so the owner can drop the row. The adapter keeps the caller's list by
 * reference, so the owner's later edits show after notifyDataSetChanged.
 */
package com.obletia.doctor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.flyco.dialog.widget.base.BaseDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.MedicalAdviceEntity;
import com.obletia.doctor.ui.QRScanActivity;
import com.obletia.doctor.utils.ImageLoader;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiEndpoints;
import com.flyco.dialog.listener.OnBtnClickL;
import okhttp3.Call;

/**
 * 医嘱EA
 */
public class MedicalAdviceAdapter extends BaseExpandableListAdapter {
    /**
     * Used for inflating, resources, dialogs and starting activities; hideKeyboard casts it to
     * Activity, so it must be one whenever that runs.
     */
    private Context context;
    /**
     * Shared with the caller, not copied; positions in this list are also the group ids and the
     * positions reported to the listener.
     */
    private List<MedicalAdviceEntity.OlderEntity> data;
    private int mode;// 0正常模式 1弹窗模式
    /**
     * Set through setListener; while it is null, a successful request still shows its toast but
     * nothing is removed.
     */
    private RemoveItemListener listener;

    /**
     * Rows are laid out in dialog mode only when mode is 1, while execute clicks take the scan
     * path only when it is 0.
     */
    public MedicalAdviceAdapter(Context context, List<MedicalAdviceEntity.OlderEntity> data, int mode) {
        this.context = context;
        this.data = data;
        this.mode = mode;
    }

    /**
     * Removing a group shifts every later group down by one position, and the refresh rebinds rows
     * with their new positions.
     */
    private void removeGroup(int groupPosition) {
        data.remove(groupPosition);
        MedicalAdviceAdapter.this.notifyDataSetChanged();
    }

    //请求执行按钮
    private void submitAdviceRequest(String type, String id, int position, String returnCause, @Nullable Dialog dialog) {
        // Shown as non-cancelable before the request; both callbacks dismiss it, so every reply
        // path closes it.
        LoadingDialog.show(context, "提交中...", false, false,"2");

        //请求网络
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("docId", KYunHealthApplication.getInstance().getId());
        // Only a return ("40") carries returnCause; confirm and stop send just id, type and docId.
        if (TextUtils.equals("40", type)) {
            params.put("returnCause", returnCause);//退回原因
        }
        OkHttpUtils
                .post()
                .url(ApiEndpoints.doctorAdviceUpdateUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // Inside both callbacks the int id is the library's request id, which shadows
                    // the advice id parameter.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showResToast(context.getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //解析
                        LogUtils2.logWithTag("MedicalAdviceExpandableAdapter", "执行医嘱结果:" + response);
                        // Dismissed before parsing so the spinner closes on every reply, including
                        // unparsable ones.
                        LoadingDialog.dismiss();
                        // A non-JSON body is treated like an empty one and reported as a server
                        // error.
                        BasicEntity entity;
                        try {
                            entity = new Gson().fromJson(response, new TypeToken<BasicEntity>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            entity = null;
                        }
                        // A parsed reply with status "success" shows a toast, closes the return
                        // dialog if this was a return, and then reports the position; any other
                        // status shows the entity's errorMsg and leaves the row in place.
                        if (entity == null) {
                            ToastUtils.showResToast(context.getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            //成功移除item
                            if ("success".equals(entity.getStatus())) {
                                ToastUtils.showToast(context.getApplicationContext(),"操作成功");
                                if (TextUtils.equals("40", type)) {
                                    // Only the return dialog is passed in; confirm and stop pass
                                    // null because their NormalDialog is already dismissed before
                                    // the request.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                                if (listener != null) {
                                    // The group position captured when the row was bound is handed
                                    // over; the adapter does not change its own data here.
                                    listener.removeItem(position);
                                }
                            } else {
                                ToastUtils.showToast(context.getApplicationContext(),entity.getErrorMsg());
                            }
                        }
                    }
                });
    }

    //确认弹窗
    private void showConfirmDialog(String type, String id, int position) {
        //系统弹窗
        final NormalDialog dialog2 = new NormalDialog(context);
        // Type "30" asks to execute and anything else asks to stop; the left button only closes
        // the dialog, and the right one closes it and then submits with an empty reason and no
        // dialog.
        dialog2.isTitleShow(false)
                .content(TextUtils.equals("30", type) ? "确认执行吗？" : "确认停止吗？")
                .contentGravity(Gravity.CENTER)
                .cornerRadius(10)
                .btnNum(2)
                .btnTextColor(ContextCompat.getColor(context, R.color.ky_color_7a7a7a), ContextCompat.getColor(context, R.color.ky_theme_color))
                .setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog2.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog2.dismiss();
                        submitAdviceRequest(type, id, position, "", null);
                    }
                });
        dialog2.show();
    }

    //返回弹窗
    private void showReturnDialog(String id, int position) {
        //系统弹窗
        new BaseDialog(context, true) {
            @Override
            public View onCreateView() {
                // The dialog takes 75% of the width; the back key cancels it but a touch outside
                // does not.
                widthScale(0.75f);
                setCancelable(true);
                setCanceledOnTouchOutside(false);
                //设置宽度,也可在style中设置
                return View.inflate(mContext, R.layout.layout_dialog_return_advice, null);
            }

            @Override
            public void setUiBeforeShow() {
                EditText mEtName = findViewById(R.id.et_return_name);
                TextView tv_return_cancel = findViewById(R.id.tv_return_cancel);
                TextView tv_return_ok = findViewById(R.id.tv_return_ok);
                //默认获取焦点
                mEtName.requestFocus();
                // Cancel just closes the dialog, and the dismiss listener below then hides the
                // keyboard.
                tv_return_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The text is not trimmed, so only a truly empty field is rejected and the dialog
                // stays open; inside the lambda, this is the enclosing BaseDialog, which is why a
                // successful return can close it.
                tv_return_ok.setOnClickListener((v) -> {
                    String trim = mEtName.getText().toString();
                    if (TextUtils.isEmpty(trim)) {
                        ToastUtils.showToast(mContext.getApplicationContext(), "请输入退回原因");
                        return;
                    }
                    submitAdviceRequest("40", id, position, trim, this);
                });
                // Every way of closing the dialog (cancel, back key or a successful return) hides
                // the keyboard that showKeyboardDelayed raised.
                setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideKeyboard();
                    }
                });
            }
        }.show();
        //弹出输入框
        showKeyboardDelayed();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's record list; each child is the record at the
        // same index.
        return data.get(groupPosition).getAdviceRecordRestDtos().size();
    }

    @Override
    public MedicalAdviceEntity.OlderEntity getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public MedicalAdviceEntity.OlderEntity.AdviceEntity getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getAdviceRecordRestDtos().get(childPosition);
    }

    /**
     * Group ids equal group positions and child ids equal child positions, so children of
     * different groups can share an id.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LogUtils2.log("getGroupView:" + isExpanded);
        GroupViewHolder holder;
        // Inflates and caches the views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_medical_advice, null);
            holder = new GroupViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_item_medical);
            holder.arrow = convertView.findViewById(R.id.iv_item_medical_arrow);
            holder.name = convertView.findViewById(R.id.tv_item_medical_name);
            holder.sex = convertView.findViewById(R.id.tv_item_medical_sex);
            holder.floor = convertView.findViewById(R.id.tv_item_medical_floor);
            holder.stateButton = convertView.findViewById(R.id.tv_item_medical_userState);
            holder.execute = convertView.findViewById(R.id.tv_item_medical_execute);
            holder.returnButton = convertView.findViewById(R.id.tv_item_medical_return);
            holder.container = convertView.findViewById(R.id.cv_item_medical);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        MedicalAdviceEntity.OlderEntity olderEntity = data.get(groupPosition);
        ImageLoader.loadHeadImage(context, olderEntity.getIcon(), holder.icon);
        // The container's selected state follows expansion, so its selector drawable can style
        // open groups.
        holder.container.setSelected(isExpanded);
        holder.name.setText(olderEntity.getElderlyName());
        holder.sex.setText(olderEntity.getSex() + "　" + olderEntity.getAge() + "岁");
        holder.floor.setText(olderEntity.getBedInfo());

        String state = olderEntity.getState();
        String executeStatus = olderEntity.getExecuteStatus();
        // Expects at least one record per group; the first record's id is the one that confirm,
        // stop and return act on for the whole group.
        final String adviceId = olderEntity.getAdviceRecordRestDtos().get(0).getId();

        // The default grey stays in use when the state code matches no case below.
        int color = ContextCompat.getColor(context, R.color.homePage_959595);
        ColorStateList individualState = ColorStateList.valueOf(color);
        // An unknown state code is shown as it is with the default grey tint. A null state falls
        // to no case and shows empty.
        switch (state == null ? "" : state) {
            case "50":
                state = "未住";
                color = ContextCompat.getColor(context, R.color.ky_color_7a7a7a);
                individualState = ColorStateList.valueOf(color);
                break;
            case "10":
                state = "在院";
                color = ContextCompat.getColor(context, R.color.ky_theme_color);
                individualState = ColorStateList.valueOf(color);
                break;
            case "20":
                state = "退住";
                color = Color.parseColor("#BFBF00");
                individualState = ColorStateList.valueOf(color);
                break;
            case "40":
                state = "就医";
                color = Color.parseColor("#EC808D");
                individualState = ColorStateList.valueOf(color);
                break;
            case "30":
                state = "请假";
                color = Color.parseColor("#81D3F8");
                individualState = ColorStateList.valueOf(color);
                break;
        }
        // The label is the mapped text, or the raw code when no case matched.
        holder.stateButton.setText(state);
        holder.stateButton.setBackgroundTintList(individualState);
        // The listener reads mode when clicked, not when bound, so a later setMode changes what
        // the click does even before the row is rebound.
        holder.execute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断模式是没有还是有弹窗的
                if (mode == 0) {
                    //没弹窗，正常模式
                    //跳转二维码扫描
                    Intent intent = new Intent(context, QRScanActivity.class);
                    intent.putExtra("id", olderEntity.getElderlyId());
                    //设置识别类型为5 用药
                    intent.putExtra("type", 5);
                    context.startActivity(intent);
                } else {
                    //弹窗模式
                    boolean equals = TextUtils.equals("20", executeStatus);
                    String type = equals ? "30" : "50";
                    showConfirmDialog(type, adviceId, groupPosition);
                }
            }
        });

        // In dialog mode the execute button is always enabled and gets the active background.
        if (mode == 1) {
            //弹窗模式
            holder.arrow.setVisibility(View.GONE);
            holder.execute.setBackgroundResource(R.drawable.btn_post_personal_info_selector);
            holder.execute.setEnabled(true);
            switch (executeStatus) {
                // Status "20" shows the confirm text and the return button, and "40" shows the
                // stop text with the return button hidden.
                case "20":
                    holder.execute.setText("确认");
                    holder.returnButton.setVisibility(View.VISIBLE);
                    holder.returnButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.equals("20", executeStatus)) {
                                showReturnDialog(adviceId, groupPosition);
                            }
                        }
                    });
                    break;
                case "40":
                    holder.execute.setText("确认停止");
                    holder.returnButton.setVisibility(View.GONE);
                    break;
            }
        } else {
            //显示正常的按钮信息
            holder.arrow.setVisibility(View.VISIBLE);

            //箭头
            ViewAnimator.animate(holder.arrow).rotation(isExpanded ? 180F : 0F).duration(200L).start();

            holder.execute.setText("执行");
            holder.returnButton.setVisibility(View.GONE);

            // Only status "1" enables execution in normal mode; any other status, null included,
            // gets the grey background and a disabled button.
            if (TextUtils.equals("1", executeStatus)) {
                holder.execute.setEnabled(true);
                holder.execute.setBackgroundResource(R.drawable.btn_post_personal_info_selector);
            } else {
                holder.execute.setEnabled(false);
                holder.execute.setBackgroundResource(R.drawable.sw_gray_button_background);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_medical_advice_detail, null);
            holder = new ChildViewHolder();//子ViewHolder
            holder.checkBox = convertView.findViewById(R.id.tv_item_medical_advice_detail_title);
            holder.mode = convertView.findViewById(R.id.tv_item_medical_advice_detail_mode);
            holder.dose = convertView.findViewById(R.id.tv_item_medical_advice_detail_dose);
            holder.frequency = convertView.findViewById(R.id.tv_item_medical_advice_detail_frequency);
            holder.background = convertView.findViewById(R.id.tv_item_medical_advice_detail_type);
            holder.timeGroup = convertView.findViewById(R.id.tv_item_medical_advice_detail_time);
            holder.num = convertView.findViewById(R.id.tv_item_medical_advice_detail_num);
            holder.checkBox2 = convertView.findViewById(R.id.cb_item_medical_advice_detail);
            holder.divider = convertView.findViewById(R.id.v_item_medical_advice_detail);
            holder.background2 = convertView.findViewById(R.id.cl_item_medical_advice_detail_bg);
            holder.timeGroup2 = convertView.findViewById(R.id.group_item_medical_advice_detail_time);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        //隐藏选择框 不用了
        holder.checkBox2.setVisibility(View.GONE);
        holder.divider.setBackgroundResource(R.color.default_white);

        MedicalAdviceEntity.OlderEntity.AdviceEntity adviceEntity = getChild(groupPosition, childPosition);
        // Advice type "10" gets the label 长; any other type, null included, gets 临.
        holder.background.setText(TextUtils.equals("10", adviceEntity.getAdviceType()) ? "长" : "临");
        holder.checkBox.setText(adviceEntity.getDoctorAdviceContent());
        holder.mode.setText(adviceEntity.getUseWayShow());
        // Dosage and frequency text are joined with no separator.
        holder.dose.setText(adviceEntity.getDosage() + adviceEntity.getFrequencyShow());
        holder.frequency.setText(adviceEntity.getFrequencyNumShow());

        // Normal mode shows the time group; an empty or null update time is shown as "--".
        if (mode == 0) {
            holder.timeGroup2.setVisibility(View.VISIBLE);
            holder.timeGroup.setText(TextUtils.isEmpty(adviceEntity.getUpdateTime()) ? "--" : adviceEntity.getUpdateTime());
            holder.num.setText(adviceEntity.getProgressRate());
        } else {
            holder.timeGroup2.setVisibility(View.GONE);
        }
        //背景
        if (isLastChild) {
            holder.background2.setBackgroundResource(R.drawable.shape_bottom_oval_light_theme);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.background2.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_color));
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Does nothing when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or nothing
     * has focus; otherwise it hides the keyboard from the focused view's window.
     */
    public void hideKeyboard() {
        if (((Activity) context).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (((Activity) context).getCurrentFocus() != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //弹出输入框
    private void showKeyboardDelayed() {
        // Sleeps 200 ms off the main thread and then toggles the input method on the UI thread,
        // after the dialog has been shown and its field has requested focus; a toggle hides the
        // keyboard if it is already up.
        new Thread(new Runnable() {

            @Override
            public void run() {
                SystemClock.sleep(200);
                PictureThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            }
        }).start();
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged for rows to take the
     * new layout.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(RemoveItemListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the group position after a successful submit; the implementer decides whether to
     * remove the group and refresh the list.
     */
    public interface RemoveItemListener {
        //移除子项
        void removeItem(int index);
    }

    /**
     * 父UI的ViewHolder
     */
    final class GroupViewHolder {
        private ImageView icon;
        private ImageView arrow;
        private TextView name;
        private TextView sex;
        private TextView floor;
        /**
         * Its text and background tint are set from the resident's state code in getGroupView.
         */
        private MaterialButton stateButton;
        private TextView execute;
        private TextView returnButton;
        /**
         * Marked selected while the group is expanded.
         */
        private ConstraintLayout container;
    }

    /**
     * 子UI的ViewHolder
     */
    final class ChildViewHolder {
        /**
         * Shows the advice content text.
         */
        private TextView checkBox;
        private TextView mode;//使用方式  口服
        private TextView dose;//剂量 一次1片
        private TextView frequency;//用药方案 一日3次
        /**
         * Shows 长 or 临 depending on the advice type.
         */
        private TextView background;
        /**
         * Shows the update time; timeGroup2 is the Group that shows or hides it by mode.
         */
        private TextView timeGroup;
        private TextView num;
        private CheckBox checkBox2;
        private View divider;
        private View background2;
        private Group timeGroup2;
    }
}
