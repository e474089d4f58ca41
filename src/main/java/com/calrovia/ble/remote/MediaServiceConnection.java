/*
 * Binds RemoteControlHandler to the media player service. On connect it casts the binder to
 * MediaPlayerBinder, stores the service in the owner's mediaPlayer and sets bound. On disconnect
 * it clears only bound and leaves mediaPlayer assigned.
 */
package com.calrovia.ble.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.calrovia.ble.message.MediaPlayerBinder;

class MediaServiceConnection implements ServiceConnection {
    final RemoteControlHandler owner;

    MediaServiceConnection(RemoteControlHandler remoteControlHandler) {
        this.owner = remoteControlHandler;
    }

    @Override
    public void onServiceConnected(ComponentName cn, IBinder binder) {
        MediaPlayerBinder b = (MediaPlayerBinder) binder;
        owner.mediaPlayer = b.getService();
        owner.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName cn) {
        owner.bound = false;
    }
}
