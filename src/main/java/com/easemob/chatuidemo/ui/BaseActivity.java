package com.easemob.chatuidemo.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obletia.doctor.utils.KYActivityMannger;

/**
 * Base of the chat screens taken over from the chat demo (and of MainActivity): an
 * AppCompatActivity on KYActivityMannger's stack, as base.BaseActivity, whose back button
 * finishes the screen.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KYActivityMannger.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        KYActivityMannger.getInstance().removeFromStack(this);
        super.onDestroy();
    }

    public void back(View view) {
        finish();
    }
}
