package com.obletia.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obletia.doctor.base.BaseActivity;
import com.obletia.doctor.receiver.MyReceiver;

import cn.jpush.android.api.JPushInterface;

/**
 * Opened by a tapped push notification that came through a phone maker's channel: it hands the notification's
 * extras to MyReceiver as an opened JPush notification, which routes to the screen of the message type and closes
 * this one when it is still on top.
 */
public class NotificationOpenActivity extends BaseActivity {

    @Override
    protected void initViews() {
        // No layout is set. The screen only relays the tap and stays until the receiver closes it.
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        // An explicit intent to MyReceiver with JPush's "opened" action, so the receiver handles
        // it as an ordinary JPush tap.
        Intent open = new Intent(this, MyReceiver.class).setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
        open.putExtras(extras == null ? new Bundle() : extras);
        // The broadcast always carries EXTRA_EXTRA, empty when the phone maker's channel brought
        // none.
        if (!open.hasExtra(JPushInterface.EXTRA_EXTRA)) {
            open.putExtra(JPushInterface.EXTRA_EXTRA, "");
        }
        sendBroadcast(open);
    }

    @Override
    public void onClick(View v) {
    }
}
