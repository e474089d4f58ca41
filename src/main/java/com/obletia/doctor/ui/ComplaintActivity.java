/*
 * Shows a complaint form with a radio group of reasons. The submit button confirms with a toast
 * and closes the screen once any reason has been checked; otherwise it asks for a reason. No
 * complaint content is sent anywhere by this code.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.utils.ToastUtils;

public class ComplaintActivity extends BaseActivity {
    @BindView(R.id.actionbar)
    ActionBar mActionbar;
    @BindView(R.id.rg_complaint)
    RadioGroup mRgComplaint;
    @BindView(R.id.btn_complaint)
    TextView mBtnComplaint;

    /**
     * Set by the first check change and never reset, so one choice is enough to allow submitting.
     */
    private boolean hasSelectedReason = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_complaint);
        // Binding must come before initData, which uses the bound action bar and radio group.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void initData() {
        mActionbar.setTitle(R.string.customer_detail_complaint);
        mActionbar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconResId() {
                return -1;
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        mRgComplaint.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hasSelectedReason = true;
            }
        });

    }

    /**
     * Empty, because the only button is handled by onViewClicked through the binding.
     */
    @Override
    public void onClick(View v) {
    }

    @OnClick(R.id.btn_complaint)
    public void onViewClicked() {
        if (hasSelectedReason) {
            ToastUtils.showToast(ComplaintActivity.this, "已提交您的投诉");
            finish();
        } else {
            ToastUtils.showToast(ComplaintActivity.this, "请选择投诉原因");
        }
    }
}
