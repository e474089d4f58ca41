package com.calrovia.ble.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calrovia.ble.BlockOps;
import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.PhoneStateMessage;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.command.CommandEncoder;
import com.calrovia.ble.message.MessageCentre;
import com.calrovia.ble.notify.parser.DataCallback;
import com.calrovia.ble.notify.parser.PacketAssembler;
import com.calrovia.ble.session2.PedometerSyncSession;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import constant.CallState;
import constant.DataType;
import constant.UserInfoResult;
import constant.WeatherType;
import constants.ConfigKey;
import device.message.WeightCommand;

/**
 * The push centre of the SDK: settings and messages the app sends to bands (DevicePushSender's send* calls) are
 * handed to the device's worker (WeightCommand, onPushCommand), and the worker's answers come back through the push
 * listener (BleEventForwarder) to the request's RequestCallback, on the main thread: a push is done when the device
 * took its write (the written frame, read back by PushSettingHandler) or the worker reports it, and fails with the
 * worker's code (7 not connected, 8 not supported by the device, 24 dropped with the connection). It also keeps the
 * settings the workers write at a sync (pedometer user info, alarm clock, vibration, scale user info), the phone's
 * GPS state for sports mode, and relays incoming calls and phone notifications to connected bands.
 */
public final class BleSessionManager extends SessionConstants {

    private static final BleSessionManager INSTANCE = new BleSessionManager();

    final Handler handler = new Handler(Looper.getMainLooper(), this::handleCommand);
    final Map<String, Integer> retryCounts = new HashMap<>();
    final Runnable resetTask = new PhoneStateResetTask(this);
    int phoneStateCount;
    private final BleEventListener pushListener = new BleEventForwarder(this);
    private final DataCallback pushSettingHandler = new PushSettingHandler(this);
    private final PhoneStateListener phoneStateHandler = new PhoneStateHandler(this);
    private final Map<String, BlockOps> pending = new LinkedHashMap<>();
    private final Map<String, PedometerUserInfo> pedometerUserInfos = new HashMap<>();
    private final Map<String, WeightUserInfo> weightUserInfos = new HashMap<>();
    private final Map<String, PedometerAlarmClock> alarmClocks = new HashMap<>();
    private final Map<String, VibrationVoice> vibrationVoices = new HashMap<>();
    private WeatherType gpsStatus = WeatherType.Unavailable;
    private Context context;

    private BleSessionManager() {
    }

    public static BleSessionManager getInstance() {
        return INSTANCE;
    }

    private static String key(String address) {
        return address == null ? "" : address.replace(":", "").toUpperCase(Locale.ROOT);
    }

    private static String pushKey(String address, String pushCmd) {
        return key(address) + "#" + Integer.parseInt(pushCmd, 16);
    }

    /** Starts relaying incoming calls and phone notifications to the connected bands. */
    public void start(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        TelephonyManager telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(phoneStateHandler, PhoneStateListener.LISTEN_CALL_STATE);
        }
        MessageCentre.getInstance().start(this.context, new MessageForwarder(this));
    }

    public void stop() {
        if (context != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                telephony.listen(phoneStateHandler, PhoneStateListener.LISTEN_NONE);
            }
            MessageCentre.getInstance().shutdown(context);
        }
        context = null;
        pending.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /** The listener each worker reports its push results to. */
    public BleEventListener getPushListener() {
        return pushListener;
    }

    // ---------------------------------------------------------------- pushes

    /** Hands a push to the device's worker; callback hears the result. Without a worker it fails with 7. */
    public void enqueueCommand(String address, WeightCommand command, BlockOps callback) {
        AbstractDeviceWorker worker = com.calrovia.ble.history.BleSessionManager.getInstance().getSession(address);
        if (worker == null) {
            if (callback != null) {
                callback.onError(7);
            }
            return;
        }
        if (callback != null) {
            pending.put(pushKey(address, Integer.toHexString(command.getPushType().getCode())), callback);
        }
        worker.onPushCommand(command);
    }

    /** The result of a push: the callback waiting for that command of that device hears it once. */
    void handlePushData(String address, String pushCmd, int code, boolean success) {
        BlockOps callback = pending.remove(pushKey(address, pushCmd));
        dispatchLog(createDebugLog(address, "push " + pushCmd + (success ? " done" : " failed " + code), LogLevel.Push_Message, null, success));
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onComplete(address);
        } else {
            callback.onError(code);
        }
    }

    /** A device answered an app message (appId); an unanswered one is sent again by BleEventForwarder. */
    void recordResponse(int appId, String address) {
        dispatchLog(createDebugLog(address, "app message " + appId + " answered", LogLevel.Push_Message, null, true));
    }

    void sendAppMessage(String address, DeviceMessage message) {
        if (message == null) {
            return;
        }
        WeightCommand command = new WeightCommand();
        command.setPushData(CommandEncoder.getCommandBytes(message));
        command.setPushMacAddress(address);
        command.setPushType(DataType.PUSH_DEVICE_MESSAGE);
        enqueueCommand(address, command, null);
    }

    /** A band reported the on/off state of one of its message reminders. */
    void notifyAppMessage(String address, AppMessage message) {
        dispatchLog(createDebugLog(address, "message reminder " + message.getType() + " enabled=" + message.isEnable(), LogLevel.Push_Message, null, true));
    }

    /** What a push handler message carries: see BleEventForwarder, PhoneStateHandler and MessageForwarder. */
    private boolean handleCommand(Message msg) {
        Bundle data = msg.getData();
        String address = data == null ? null : data.getString(MAC_KEY);
        if (msg.arg1 == CMD_TYPE_2) {
            new PacketAssembler(address, pushSettingHandler).onNotify(BleConstants.A5_CHAR_UUID, data.getByteArray(DATA_KEY), null);
        } else if (msg.arg1 == CMD_TYPE_3 || msg.arg1 == CMD_TYPE_5) {
            handlePushData(address, data.getString(PUSH_CMD_KEY), 0, true);
        } else if (msg.arg1 == CMD_TYPE_4) {
            handlePushData(address, data.getString(PUSH_CMD_KEY), data.getInt(ERROR_CODE_KEY), false);
        } else if (msg.arg1 == CMD_TYPE_6) {
            onCallState(msg.arg2, (String) msg.obj);
        } else if (msg.arg1 == CMD_TYPE_7) {
            for (String band : com.calrovia.ble.history.BleSessionManager.getInstance().getDevices().keySet()) {
                sendAppMessage(band, (AppMessage) msg.obj);
            }
        }
        return true;
    }

    /** An incoming call rings (or ends): each connected band is told. */
    private void onCallState(int state, String number) {
        phoneStateCount++;
        PhoneStateMessage call = new PhoneStateMessage();
        call.setNumber(number);
        call.setContent(number);
        call.setCallState(state == TelephonyManager.CALL_STATE_RINGING ? CallState.RINGING : null);
        for (String band : com.calrovia.ble.history.BleSessionManager.getInstance().getDevices().keySet()) {
            AbstractDeviceWorker worker = com.calrovia.ble.history.BleSessionManager.getInstance().getSession(band);
            if (worker instanceof PedometerSyncSession) {
                WeightCommand command = new WeightCommand();
                command.setPushMacAddress(band);
                command.setPushType(DataType.PUSH_CALL_MESSAGE);
                command.setPhoneStateMessage(call);
                worker.onPushCommand(command);
            }
        }
    }

    // ---------------------------------------------------------------- settings the workers write at a sync

    public void setGpsStatus(WeatherType status) {
        this.gpsStatus = status;
    }

    public WeatherType getGpsStatus() {
        return gpsStatus;
    }

    public PedometerUserInfo getPedometerUserInfo(String address) {
        return pedometerUserInfos.get(key(address));
    }

    public PedometerUserInfo getPedometerUserInfo(LsDeviceInfo device, BleDeviceManager status) {
        return device == null ? null : getPedometerUserInfo(device.getMacAddress());
    }

    public WeightUserInfo getWeightUserInfo(String address) {
        return weightUserInfos.get(key(address));
    }

    public WeightUserInfo getWeightUserInfo(LsDeviceInfo device, BleDeviceManager status) {
        return device == null ? null : getWeightUserInfo(device.getMacAddress());
    }

    public PedometerAlarmClock getPedometerAlarmClock(LsDeviceInfo device, BleDeviceManager status) {
        return device == null ? null : alarmClocks.get(key(device.getMacAddress()));
    }

    public VibrationVoice getVibrationVoice(String address) {
        return vibrationVoices.get(key(address));
    }

    public VibrationVoice getVibrationVoice(LsDeviceInfo device, BleDeviceManager status) {
        return device == null ? null : getVibrationVoice(device.getMacAddress());
    }

    /** The settings an A2 pedometer takes at a sync, encoded: its user's data. */
    public Map<ConfigKey, byte[]> getPedometerSettingsMap(PedometerUserInfo info) {
        Map<ConfigKey, byte[]> map = new LinkedHashMap<>();
        if (info != null) {
            map.put(ConfigKey.A2_PEDOMETER_USER_MESSAGE, CommandEncoder.buildUserInfoCommand(info));
        }
        return map;
    }

    /**
     * A setting the app gives a device (BleManager's verify, canHandle, supportsFeature and isSupportedDevice): kept
     * under the device's MAC address until the device took it. False for anything else.
     */
    public boolean keepSetting(Object setting) {
        if (setting instanceof PedometerUserInfo) {
            pedometerUserInfos.put(key(((PedometerUserInfo) setting).getMacAddress()), (PedometerUserInfo) setting);
        } else if (setting instanceof WeightUserInfo) {
            weightUserInfos.put(key(((WeightUserInfo) setting).getDeviceId()), (WeightUserInfo) setting);
        } else if (setting instanceof PedometerAlarmClock) {
            alarmClocks.put(key(((PedometerAlarmClock) setting).getMacAddress()), (PedometerAlarmClock) setting);
        } else if (setting instanceof VibrationVoice) {
            vibrationVoices.put(key(((VibrationVoice) setting).getMacAddress()), (VibrationVoice) setting);
        } else {
            return false;
        }
        return true;
    }

    /** The device took a setting: it is not written again at its next sync. */
    public void updateUserInfo(UserInfoResult result, String address) {
        if (result == UserInfoResult.PEDOMETER_USER_INFO) {
            pedometerUserInfos.remove(key(address));
        } else if (result == UserInfoResult.WEIGHT_USER_INFO) {
            weightUserInfos.remove(key(address));
        } else if (result == UserInfoResult.PEDOMETER_ALARM_CLOCK) {
            alarmClocks.remove(key(address));
        } else if (result == UserInfoResult.VIBRATION_VOICE) {
            vibrationVoices.remove(key(address));
        }
    }

    /** Whether the band offers the call reminder service. */
    public boolean hasCallService(String address) {
        AbstractDeviceWorker worker = com.calrovia.ble.history.BleSessionManager.getInstance().getSession(address);
        return worker != null && worker.serviceInfo != null && worker.serviceInfo.getServices().contains(BleConstants.CALL_SERVICE_UUID);
    }

    public boolean isReconnectEnabled() {
        return true;
    }

    public boolean isFeatureSupported() {
        return true;
    }

    /** Feature pushes go out while the centre runs. */
    public boolean isFeatureEnabled() {
        return context != null;
    }
}
