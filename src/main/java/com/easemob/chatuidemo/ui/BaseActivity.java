package com.easemob.chatuidemo.ui;

import android.view.View;

import com.obletia.doctor.base.BaseFragmentActivity;

/**
 * Base of the chat screens taken over from the chat demo (and of MainActivity): a screen on the
 * app's activity stack (KYActivityMannger, as base.BaseActivity) whose back button finishes it.
 */
public class BaseActivity extends BaseFragmentActivity {
    /**
     * Takes a View so a layout's android:onClick can name this method.
     */
    public void back(View view) {
        finish();
    }
}
