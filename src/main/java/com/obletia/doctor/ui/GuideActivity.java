package com.obletia.doctor.ui;

import android.content.Intent;
import android.view.View;

import com.obletia.doctor.R;
import com.obletia.doctor.base.BaseActivity;

/**
 * The introduction SplashActivity shows while the app reports that its guide is due (isGuided()). Entering opens
 * the login screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_enter).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guide_enter) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finished so that Back from the login screen does not return to the guide.
            finish();
        }
    }
}
