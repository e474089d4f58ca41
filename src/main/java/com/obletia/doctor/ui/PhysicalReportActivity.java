/*
 * Sets the title from the userName extra, so a missing name leaves only the 的体检报告 suffix. A
 * TJReportFragment carrying both extras is put into fl_container. The fragment is added only when
 * the container is empty, so after the activity is recreated the restored fragment is kept and not
 * stacked under a second copy.
 */
package com.obletia.doctor.ui;

import android.os.Bundle;
import android.view.View;

import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.fragment.TJReportFragment;

/**
 * A member's physical-exam reports by year (体检报告): hosts TJReportFragment. Started from the member
 * detail and the users list with "userId" (the member's vipId) and "userName".
 */
public class PhysicalReportActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_physical_report);
        String userId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle((userName == null ? "" : userName) + "的体检报告");
        actionBar.setBackAction(new ActionBar.BackAction() {
            @Override
            public int getIconRes() {
                return -1;
            }

            @Override
            public void onAction(View view) {
                finish();
            }
        });
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            TJReportFragment fragment = new TJReportFragment();
            Bundle args = new Bundle();
            // Both extras are passed on unchanged, so a missing userId reaches the fragment as
            // null.
            args.putString("userId", userId);
            args.putString("userName", userName);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
