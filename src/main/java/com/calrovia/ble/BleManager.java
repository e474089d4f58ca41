/*
 * Declares the Bluetooth module's public contract: shared constants plus operations to initialize,
 * scan, pair, connect, bind, read from devices, push settings and data to them, and upload files.
 * Many operations are keyed by a String address, while connectDevice, pairDevice,
 * bindDeviceWithToken, registerDataCallbackFor, subscribeDevice and the connected and bound
 * queries take an LsDeviceInfo. Results come back through the callback object passed in:
 * RequestCallback for the send and request methods, ProtocolCallback for writeValue and
 * transferData, ResponseListener for uploadFile, and DeviceCallback, DataCallback or ScanCallback
 * for connection, data and scan events.
 */
package com.calrovia.ble;

import android.content.Context;

import com.calrovia.ble.bean.AppMessage;
import com.calrovia.ble.bean.BehaviorRemindInfo;
import com.calrovia.ble.bean.DetectionTimeRange;
import com.calrovia.ble.bean.DeviceFlashInfo;
import com.calrovia.ble.bean.DeviceFunctionSwitchInfo;
import com.calrovia.ble.bean.DeviceMessage;
import com.calrovia.ble.bean.DeviceNameInfo;
import com.calrovia.ble.bean.DeviceSetting;
import com.calrovia.ble.bean.EncourageMultiInfo;
import com.calrovia.ble.bean.EventReminderInfo;
import com.calrovia.ble.bean.IntValue;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerAlarmClock;
import com.calrovia.ble.bean.PedometerAntiLostInfo;
import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.PedometerHeartRateAlert;
import com.calrovia.ble.bean.PedometerUserInfo;
import com.calrovia.ble.bean.ScanDefaults;
import com.calrovia.ble.bean.ShortIntPair;
import com.calrovia.ble.bean.SyncRequest;
import com.calrovia.ble.bean.VibrationVoice;
import com.calrovia.ble.bean.WeatherInfo;
import com.calrovia.ble.bean.WeightAppendData;
import com.calrovia.ble.bean.WeightUserInfo;

import java.io.File;
import java.util.List;

import constant.AppMessageType;
import constants.ConfigKey;
import constant.ConnectionState;
import constant.DistanceUnit;
import constant.Gender;
import constant.HeartDetectionType;
import constant.HourSystem;
import constant.InfoType;
import constant.LanguageType;
import constant.ManagerState;
import constant.PairingMode;
import constant.ScanOptions;
import constant.ScreenModeType;
import constant.DeviceIdType;
import constant.WearingWayType;

public interface BleManager {

    /**
     * Interface fields are implicitly public static final; because this is a constant expression
     * it is copied into calling classes at compile time, so a change here takes effect there only
     * after they are recompiled.
     */
    String VERSION = "ble_module_v1.5.3 formal-3 20190412";

    /**
     * Compile-time false, so any block guarded by if (DEBUG) is left out of the compiled code; it
     * is separate from setDebug, which receives its flag at run time.
     */
    boolean DEBUG = false;

    String SDK_NAME = "acmefit bluetooth";

    String AUTO_RESTART_TAG = "Bluetooth Automatic Restart";

    String PERMISSION_FILE = "AndroidPermission.ser";

    /**
     * Largest unsigned byte value, 255; masking a signed Java byte with it recovers the unsigned
     * value, for example (byte) 0xF0 holds -16, and -16 & 0xff gives 240.
     */
    int MAX_UNSIGNED_BYTE = 0xff;

    boolean isBusy();

    void cancelTask(String address);

    void close();

    /**
     * The Object argument is untyped, so the compiler cannot check that it fits the given
     * PairingMode; the int return is the only result reported directly.
     */
    int execute(String address, PairingMode mode, Object obj);

    boolean connectDevice(LsDeviceInfo deviceInfo, DeviceCallback callback);

    boolean initialize(Context context);

    boolean isSupported();

    boolean pairDevice(LsDeviceInfo deviceInfo, DeviceCallback callback);

    void sendRecord(String address, DeviceMessage option, RequestCallback callback);

    void setConfig(ScanDefaults defaults);

    void setDebug(boolean debug);

    void setLogEnabled(boolean enabled, String name);

    void setResultListener(ResultListener listener);

    void bindDevice(String address, boolean enable, AppMessage userinfo);

    boolean bindDeviceWithToken(LsDeviceInfo deviceInfo, String token, String userId, DeviceCallback callback);

    void disconnect(String address);

    void sendAuth(String address, String deviceId, DeviceIdType idType);

    boolean registerDataCallback(DataCallback callback);

    void unregisterDataCallback(DataCallback callback);

    void registerDataCallbackFor(LsDeviceInfo deviceInfo, DataCallback callback);

    /**
     * Overloaded by stop(String address); this form takes no address.
     */
    void stop();

    boolean isStarted();

    void readInfo(String address, InfoType type);

    /**
     * Deprecated, with a raw List in and out: element types go unchecked by the compiler, and use
     * sites get a deprecation warning.
     */
    @Deprecated
    List convertList(List deviceList);

    void sendRequestWith(String address, SyncRequest obj, RequestCallback callback);

    void subscribe(String address, BehaviorRemindInfo subscribe, RequestCallback callback);

    void notifyEvent(String code, String deviceName, String appVer);

    void requestData(String address, boolean isGpsUser, AppMessageType eventType, RequestCallback callback);

    void setEnabled(String address, boolean isRegisetTartgetP2p, RequestCallback callback);

    void sendStringPair(String address, boolean enable, String first, String second, RequestCallback callback);

    void setMode(String address, boolean is24Hour, int heartTime, RequestCallback callback);

    void sendSettingsAll(String address, boolean alert, DetectionTimeRange hrRest, RequestCallback callback);

    void configure(String address, HourSystem hourSystem, RequestCallback callback);

    void sendParams(String address, DistanceUnit distanceUint, RequestCallback callback);

    void sendInfo(String address, LanguageType language, RequestCallback callback);

    void sendSetting(String address, DeviceSetting deviceSettings, RequestCallback callback);

    void sendCommand(String address, WearingWayType wearingWayType, RequestCallback callback);

    void sendCommandWith(String address, ScreenModeType screenModeType, RequestCallback callback);

    void uploadFile(String address, File file, ResponseListener callback);

    void removeDevice(String address);

    void sendPacket(String address, PedometerAntiLostInfo info, RequestCallback callback);

    ConnectionState getDevice(String address);

    /**
     * The payload is a plain Object paired with a ConfigKey, so the compiler does not check that
     * it matches the key.
     */
    void sendWithPayload(String address, ConfigKey key, Object info, RequestCallback callback);

    void writeValue(String address, DeviceFlashInfo info, ProtocolCallback callback);

    /**
     * Same parameter shape as syncData: an address, an isSyncTime flag, a raw List whose element
     * type the compiler does not check, and a RequestCallback.
     */
    void uploadData(String address, boolean isSyncTime, List dataTransfers, RequestCallback callback);

    void syncData(String address, boolean isSyncTime, List dataList, RequestCallback callback);

    void transferData(String address, ConfigKey key, ProtocolCallback callback);

    void sendFrame(String address, DeviceFunctionSwitchInfo info, RequestCallback callback);

    void transmit(String address, ShortIntPair info, RequestCallback callback);

    void subscribeDevice(LsDeviceInfo deviceInfo, StateListener listener);

    void sendQuery(String address, boolean isSyncTime, PedometerCallReminderInfo info, RequestCallback callback);

    void sendSettings(String address, EncourageMultiInfo info, RequestCallback callback);

    boolean isBluetoothEnabled();

    ManagerState getFilter();

    void release();

    boolean hasDevice(String address);

    boolean isReady();

    /**
     * Takes body values and an athleteMode flag but no address, unlike the device operations, and
     * returns a WeightAppendData directly.
     */
    WeightAppendData createRecord(Gender gender, double weight, double height, int age, double impedance, boolean athleteMode);

    void sendMessage(String address, IntValue value, RequestCallback callback);

    void requestSync(String address, WeatherInfo weather, RequestCallback callback);

    boolean supportsFeature(PedometerAlarmClock feature);

    /**
     * The types list is raw, so the compiler does not check what it holds.
     */
    boolean scanDevices(ScanCallback callback, List types, ScanOptions filters);

    void stopScan();

    boolean isScanning();

    void sendList(String address, int type, List items, RequestCallback callback);

    void sendBatch(String address, List userInfos, RequestCallback callback);

    /**
     * validateDevice, containsAll, matchesFilter and hasAll all take raw Lists and return boolean,
     * so list contents can be checked only at run time.
     */
    boolean validateDevice(String address, String name, List filters);

    boolean containsAll(List list);

    boolean matchesFilter(List filters, ManagerState state);

    void reset();

    void restart();

    boolean hasAll(List list);

    void sendOptions(String address, PedometerHeartRateAlert alert, RequestCallback callback);

    /**
     * Deprecated two-int form; callers get a deprecation warning.
     */
    @Deprecated
    void sendLegacy(String address, int first, int second, RequestCallback callback);

    void sendRequest(String address, EventReminderInfo info, RequestCallback callback);

    void setContext(Context context);

    void sendMeasurement(String address, HeartDetectionType type, RequestCallback callback);

    boolean isDeviceConnected(LsDeviceInfo deviceInfo);

    boolean isDeviceBound(LsDeviceInfo deviceInfo);

    void setRawDataListener(String address, MeasurementListener listener);

    void readBatch(String address, List commands, RequestCallback callback);

    boolean verifyCode(String address, int type, String code);

    boolean verify(WeightUserInfo userInfo);

    void setDeviceName(String address, DeviceNameInfo info);

    void addDevices(List deviceList);

    void removeDevices(List deviceList);

    /**
     * Address form of stop(); passing a String selects this overload.
     */
    void stop(String address);

    boolean canHandle(PedometerUserInfo userInfo);

    void sendUserInfo(String address, PedometerUserInfo userInfo, RequestCallback callback);

    boolean isSupportedDevice(VibrationVoice voice);

}
