package com.easemob.chatuidemo.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the chat screens taken over from the chat demo (and of MainActivity): a plain
 * AppCompatActivity whose back button finishes the screen.
 */
public class BaseActivity extends AppCompatActivity {
    public void back(View view) {
        finish();
    }
}
