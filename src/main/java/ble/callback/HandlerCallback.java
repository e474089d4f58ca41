/*
 * Base for per-operation callbacks, holding a Handler and a tag that start null and are set from
 * outside; subclasses add only result hooks.
 */
package ble.callback;

import android.os.Handler;

public abstract class HandlerCallback {
    private Handler handler;
    private String tag;

    public Handler getHandler() {
        return this.handler;
    }

    public String getTag() {
        return this.tag;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
