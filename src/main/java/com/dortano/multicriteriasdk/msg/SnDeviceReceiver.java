/*
 * Carries device events inside the app over LocalBroadcastManager. Static senders pack an SNDevice
 * and a payload into an intent under one of three action strings. A registered receiver instance
 * unpacks them and calls its DeviceListener. Before dispatching, onReceive needs valid
 * authorisation, a set callback and a device in the intent, and it drops the event otherwise.
 * Measurement data also triggers an upload of the original data string before the listener is
 * told.
 */
package com.dortano.multicriteriasdk.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortano.multicriteriasdk.AppConfig;
import com.dortano.multicriteriasdk.DeviceListener;
import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.network.HttpUtils;
import com.dortano.multicriteriasdk.utils.ConfigFileUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;

public class SnDeviceReceiver extends BroadcastReceiver {

    public static final String EXTRA_DEVICE_TYPE = "device_type";
    public static final String EXTRA_DEVICE_STATUS = "device_status";
    public static final String EXTRA_DEVICE_DATA = "device_data";
    public static final String EXTRA_DEVICE_ORIGINAL_DATA = "device_original_data";
    public static final String EXTRA_DEVICE_DETECTION_STATUS = "device_detection_status";
    private static final String TAG = SnDeviceReceiver.class.getSimpleName();

    /**
     * Unlike the two status senders, this one does not skip a null device. Such an intent is still
     * sent, but onReceive then drops it.
     */
    public static void sendDeviceData(final Context context, SNDevice type, String originalData,
                                      BaseDetectionData data) {
        Intent intent = new Intent("sn_action_device_data");
        intent.putExtra(EXTRA_DEVICE_TYPE, type);
        intent.putExtra(EXTRA_DEVICE_DATA, data);
        intent.putExtra(EXTRA_DEVICE_ORIGINAL_DATA, originalData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDetectionStatus(final Context context, SNDevice type,
                                           DeviceDetectionState status) {
        if (type == null) {
            return;
        }
        Intent intent = new Intent("sn_action_device_detection_status");
        intent.putExtra(EXTRA_DEVICE_TYPE, type);
        intent.putExtra(EXTRA_DEVICE_DETECTION_STATUS, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendConnectStatus(final Context context, SNDevice type,
                                         BoothDeviceConnectState status) {
        if (type == null) {
            return;
        }
        Intent intent = new Intent("sn_action_device_connect_status");
        intent.putExtra(EXTRA_DEVICE_TYPE, type);
        intent.putExtra(EXTRA_DEVICE_STATUS, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The single listener that receives events. setCallback replaces it and clearCallback removes
     * it, after which events are logged and discarded.
     */
    private DeviceListener callback;

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * 检测回调
     *
     * @param callback 设置回调接口
     */
    public void setCallback(DeviceListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Authorisation is checked first, so without it no event of any kind reaches the listener.
        if (!AuthUtils.hasValidAuth()) {
            LogUtils.debug(TAG, "未通过鉴权，无法获取连接数据");
            LogUtils.logDevice(TAG, null, "未通过鉴权，无法获取连接数据");
            return;
        }
        LogUtils.debug(TAG, "onReceive: " + action);
        if (callback == null) {
            LogUtils.debug(TAG, "no snCallBask impl");
            return;
        }
        SNDevice type = (SNDevice) intent.getSerializableExtra(EXTRA_DEVICE_TYPE);
        if (type == null) {
            return;
        }
        // Each action string here must match the one used by its sender above, because they are
        // literals repeated in both places.
        if ("sn_action_device_connect_status".equals(action)) {
            LogUtils.debug(TAG, "onReceive: snDevice=" + type.toString());
            BoothDeviceConnectState boothDeviceConnectState =
                    intent.getParcelableExtra(EXTRA_DEVICE_STATUS);
            callback.onConnectStateChanged(type, boothDeviceConnectState);
        } else if ("sn_action_device_data".equals(action)) {
            LogUtils.debug(TAG, "onReceive: snDevice=" + type.toString());
            BaseDetectionData data = intent.getParcelableExtra(EXTRA_DEVICE_DATA);
            String originalData = intent.getStringExtra(EXTRA_DEVICE_ORIGINAL_DATA);
            try {
                // The static secret is rewritten in place only when it begins with "K", and the
                // new value is shared by every later use in the process.
                if (AppConfig.encodedSecret.startsWith("K")) {
                    AppConfig.encodedSecret =
                            ConfigFileUtils.caesarShift(AppConfig.encodedSecret, 2);
                }
                // Only a non-empty original data string is uploaded. Failures in the upload or the
                // secret step are caught and logged, so the listener below is still called.
                if (originalData != null && !TextUtils.isEmpty(originalData)) {
                    HttpUtils.uploadDetectionResult(type, data, originalData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logDevice(TAG, null, "SnDeviceReceiver" + e.getMessage());
                LogUtils.error(TAG, e.getMessage());
            }
            // The listener gets the parsed data even when it was missing from the intent, in which
            // case it receives null.
            callback.onDataReceived(type, data);
        } else if ("sn_action_device_detection_status".equals(action)) {
            DeviceDetectionState detectionState =
                    intent.getParcelableExtra(EXTRA_DEVICE_DETECTION_STATUS);
            callback.onDetectionStateChanged(type, detectionState);
        }
    }
}
