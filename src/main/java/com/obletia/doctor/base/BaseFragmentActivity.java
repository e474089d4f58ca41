package com.obletia.doctor.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obletia.doctor.utils.KYActivityMannger;

/**
 * Base of the screens that build themselves in onCreate and switch fragments (MemberCardActivity;
 * MainActivity through the chat demo's BaseActivity):
 * unlike BaseActivity it runs no content hook; it keeps the screen on the app's activity stack.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen joins the stack only after super.onCreate has set it up.
        KYActivityMannger.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // It leaves the stack before super.onDestroy, so the stack never holds a destroyed screen.
        KYActivityMannger.getInstance().removeFromStack(this);
        super.onDestroy();
    }
}
