// Stand-in for JPush (cn.jiguang.sdk:jpush, not served): a notification message as the SDK shows it.
package cn.jpush.android.api;

import com.google.gson.Gson;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
    public String appkey;
    public byte platform;

    @Override
    public String toString() {
        return "NotificationMessage" + new Gson().toJson(this);
    }
}
