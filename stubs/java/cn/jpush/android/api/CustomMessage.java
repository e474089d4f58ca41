// Stand-in for JPush (cn.jiguang.sdk:jpush, not served): a custom (in-app) message. toString() is the SDK's form,
// "CustomMessage" followed by the message's fields as JSON, which the app parses back (MyReceiver).
package cn.jpush.android.api;

import com.google.gson.Gson;

public class CustomMessage {
    public String messageId;
    public String extra;
    public String message;
    public String contentType;
    public String title;
    public String senderId;
    public String appId;
    public byte platform;

    @Override
    public String toString() {
        return "CustomMessage" + new Gson().toJson(this);
    }
}
