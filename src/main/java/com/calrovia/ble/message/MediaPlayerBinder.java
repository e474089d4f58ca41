package com.calrovia.ble.message;

import android.os.Binder;

/** What MediaPlayerService hands to the components bound to it (RemoteControlHandler). */
public class MediaPlayerBinder extends Binder {

    private final MediaPlayerService service;

    public MediaPlayerBinder(MediaPlayerService service) {
        this.service = service;
    }

    public MediaPlayerService getService() {
        // Returns the live service, so callers in the same process call its methods directly.
        return service;
    }
}
