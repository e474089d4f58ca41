/*
 * Shows a spot-check rating dialog in which a checker picks one of three ratings, posts it with
 * the nursing order id and the signed-in user's id, and on a success status closes itself and
 * passes the score to the listener. onCreateView inflates the layout and looks up the views, then
 * setUiBeforeShow wires the radio and button listeners to them. The shared score field is -1 until
 * a radio button is checked, and the nursing order id should be set through the chained setter
 * before OK is pressed.
 */
package com.obletia.doctor.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.R;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.LoadingDialog;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.obletia.doctor.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import animation.DialogShowAnimation;
import api.ApiEndpoints;
import okhttp3.Call;

/**
 * 抽查评分对话框
 */
public class WorkOrderCheckDialog extends BaseAlertDialog<WorkOrderCheckDialog> {

    /**
     * 回调接口
     */
    public interface OnCheckResultListener {
        /**
         * Called only after the server reports success, with the code of the chosen rating: 10, 20
         * or 30.
         */
        void onScoreSelected(int score);
    }

    private Context context;

    private int orderType;

    /**
     * Sent as the nursingOrderId form parameter; it stays null unless setNursingOrderId was
     * called.
     */
    private String nursingOrderId;

    private RadioGroup checkGroup;
    private TextView cancelView;
    private TextView okView;

    /**
     * A value of -1 means nothing is chosen yet, and the OK handler refuses to submit while it
     * holds.
     */
    private int score = -1;

    private OnCheckResultListener resultListener;

    /**
     * 最简单的构造
     */
    public WorkOrderCheckDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 支持回调的构造函数
     */
    public WorkOrderCheckDialog(Context context, OnCheckResultListener resultListener) {
        super(context);
        this.context = context;
        this.resultListener = resultListener;
    }

    public WorkOrderCheckDialog setOrderType(int orderType) {
        this.orderType = orderType;
        return this;
    }

    public WorkOrderCheckDialog setNursingOrderId(String nursingOrderId) {
        this.nursingOrderId = nursingOrderId;
        return this;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new DialogShowAnimation());
        //允许按back键 和 按空白处 关闭
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Inflated with no parent; the three view fields found here are dereferenced in
        // setUiBeforeShow, so they must be assigned before that method runs.
        View view = View.inflate(context, R.layout.layout_dialog_work_order_check, null);
        checkGroup = (RadioGroup) view.findViewById(R.id.rg_check);
        cancelView = (TextView) view.findViewById(R.id.tv_check_cancel);
        okView = (TextView) view.findViewById(R.id.tv_check_ok);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        checkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id to a rating code: excellent gives 10, good 20, bad 30.
                // Any other id, such as -1 after the group is cleared, leaves the previous score
                // in place.
                switch (checkedId) {
                    case R.id.rb_check_excellent:
                        score = 10;
                        break;
                    case R.id.rb_check_good:
                        score = 20;
                        break;
                    case R.id.rb_check_bad:
                        score = 30;
                        break;
                    default:
                        break;
                }
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until a rating is chosen, showing a prompt instead of sending
                // the -1 sentinel.
                if (score == -1) {
                    ToastUtils.showToast(context.getApplicationContext(), "请选择评分");
                    return;
                }
                // Passes this dialog along so the response handler can close it once the server
                // accepts the rating.
                submitCheck(WorkOrderCheckDialog.this, score);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void submitCheck(final BaseAlertDialog dialog, final int score) {
        // The loading indicator opened here is dismissed in both the error and the response
        // callback.
        LoadingDialog.show(context, "请稍候...", true, false, "2");
        // Sends a form POST; the score goes as text, so choosing good sends checkResult=20.
        OkHttpUtils.post().url(ApiEndpoints.spotCheckUrl)
                .addParams("nursingOrderId", nursingOrderId)
                .addParams("checkResult", String.valueOf(score))
                .addParams("checkerId", KYunHealthApplication.getInstance().getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the rating dialog stays open, so the user can press
                        // OK again.
                        ToastUtils.showToast(context.getApplicationContext(), R.string.default_toast_net_request_failed);
                        e.printStackTrace();
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils2.debug("WorkOrderCheckDialog", "抽查结果:" + response);
                        LoadingDialog.dismiss();
                        // Gson returns null for an empty body, which the null check below turns
                        // into a server-error toast.
                        BasicEntity entity =
                                new Gson().fromJson(response, new TypeToken<BasicEntity>() {
                                }.getType());
                        if (entity == null) {
                            ToastUtils.showToast(context.getApplicationContext(), R.string.default_toast_server_back_error);
                        } else {
                            // Only the exact status "success" counts; any other status shows the
                            // server's error message and keeps the dialog open.
                            if ("success".equals(entity.getStatus())) {
                                // 关闭对话框
                                if (dialog != null) {
                                    // The dialog is dismissed before the listener runs, so the
                                    // listener sees it already closed.
                                    dialog.dismiss();
                                }
                                // 回调
                                if (resultListener != null) {
                                    resultListener.onScoreSelected(score);
                                }
                            } else {
                                ToastUtils.showToast(context.getApplicationContext(), entity.getErrorMsg());
                            }
                        }
                    }
                });
    }
}
