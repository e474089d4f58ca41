package com.easemob.chatuidemo;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.entity.BasicEntity;
import com.obletia.doctor.entity.ConversationEvent;
import com.obletia.doctor.mimc.bean.EaseNotification;
import com.obletia.doctor.utils.LogUtils2;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import api.ApiEndpoints;
import okhttp3.Call;

/**
 * The chat helper kept from the Easemob era: the chat settings model, the activities in the foreground (pushed on
 * resume, popped on stop), and the doctor's latest notice with the number of unread notices (tempEaseNoti), which
 * getNewKyNotifications loads from /rest/userNotice/getLastNotice and the push receivers count up and down. Every
 * change of it is announced with ConversationEvent "1" so the unread badges refresh.
 */
public class DemoHelper {
    private static final String TAG = "DemoHelper";
    private static DemoHelper instance;

    private DemoModel model;
    private EaseNotification tempEaseNoti;
    private final List<Activity> activityList = new ArrayList<>();

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public DemoModel getModel() {
        // Created on first use from the application instance.
        if (model == null) {
            model = new DemoModel(KYunHealthApplication.getInstance());
        }
        return model;
    }

    /** The latest notice; an empty one (no unread notices) until loaded or after a logout. */
    public EaseNotification getTempEaseNoti() {
        // Never returns null. After setTempEaseNoti(null), the next call hands out a fresh empty
        // notice.
        if (tempEaseNoti == null) {
            tempEaseNoti = new EaseNotification();
        }
        return tempEaseNoti;
    }

    public void setTempEaseNoti(EaseNotification tempEaseNoti) {
        this.tempEaseNoti = tempEaseNoti;
    }

    /**
     * The newest activity goes to index 0. Pushing an activity that is already listed keeps it
     * where it was.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * True while any pushed activity has not been popped yet.
     */
    public boolean hasForegroundActivies() {
        return activityList.size() != 0;
    }

    /** Loads the latest notice and the unread-notice count of the logged-in doctor. */
    public void getNewKyNotifications() {
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        // With no logged-in doctor, nothing is requested, and the previous notice and count stay
        // as they are.
        if (app == null || TextUtils.isEmpty(app.getId())) {
            return;
        }
        OkHttpUtils.post()
                .url(ApiEndpoints.lastNoticeUrl)
                .addParams("userId", app.getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils2.e(TAG, "latest notice: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Gson reads dates in the notice as "yyyy-MM-dd HH:mm:ss". Malformed
                            // JSON throws a RuntimeException, which is caught below.
                            BasicEntity<EaseNotification> data = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                    .fromJson(response, new TypeToken<BasicEntity<EaseNotification>>() {
                                    }.getType());
                            // Only a "success" status replaces the notice. A null data field here
                            // makes getTempEaseNoti hand out an empty notice later.
                            if (data != null && "success".equals(data.getStatus())) {
                                tempEaseNoti = data.getData();
                                // Posted after the field is set, so subscribers that redraw badges
                                // read the new notice.
                                EventBus.getDefault().post(new ConversationEvent("1", "", false));
                            }
                        } catch (RuntimeException e) {
                            LogUtils2.e(TAG, "latest notice: " + e.getMessage());
                        }
                    }
                });
    }
}
