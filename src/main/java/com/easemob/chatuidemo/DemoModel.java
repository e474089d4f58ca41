package com.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat settings (ChattingSettingActivity): new-message notification, its sound and vibration, and playing
 * voice messages on the speaker. All on until changed; kept in the app's preferences.
 */
public class DemoModel {
    private static final String PREFS = "chat_settings";
    private final SharedPreferences prefs;

    public DemoModel(Context context) {
        // Uses the application context, so the model never holds on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getSettingMsgNotification() {
        // The key strings are what is stored. Renaming one resets that setting to its default,
        // true, for every user.
        return prefs.getBoolean("msg_notification", true);
    }

    public void setSettingMsgNotification(boolean on) {
        // apply writes to disk in the background, but getters see the new value at once.
        prefs.edit().putBoolean("msg_notification", on).apply();
    }

    public boolean getSettingMsgSound() {
        return prefs.getBoolean("msg_sound", true);
    }

    public void setSettingMsgSound(boolean on) {
        prefs.edit().putBoolean("msg_sound", on).apply();
    }

    public boolean getSettingMsgVibrate() {
        return prefs.getBoolean("msg_vibrate", true);
    }

    public void setSettingMsgVibrate(boolean on) {
        prefs.edit().putBoolean("msg_vibrate", on).apply();
    }

    public boolean getSettingMsgSpeaker() {
        return prefs.getBoolean("msg_speaker", true);
    }

    public void setSettingMsgSpeaker(boolean on) {
        prefs.edit().putBoolean("msg_speaker", on).apply();
    }
}
