/*
 * Process-wide singleton that moves GATT status changes onto its own HandlerThread and turns them
 * into records for the app's ResultListener. dispatchGattStatus packs a status into a map message
 * with arg1 2. The handler thread then calls handleGattStatus, which routes it to the
 * DeviceConnectionTracker for that address. Tracker events come back through
 * ConnectionStateForwarder to postEvent, which queues a MeasurementRecord message with arg1 1 for
 * the callback. Nothing is accepted until setCallback gets a non-null listener, only
 * PedometerSyncSession workers are handled, and onGattConnected must start a device's record
 * before its status changes count.
 */
package com.calrovia.ble.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.calrovia.ble.ResultListener;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.log.BaseLogger;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.session2.PedometerSyncSession;
import com.calrovia.ble.call.BleDescriptions;

import connection.ConnectionEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.bean.MeasurementRecord;

@SuppressLint("NewApi")
public final class GattEventHandler extends BaseLogger {


    private static GattEventHandler instance;
    private HandlerThread thread;

    private Handler handler;
    /**
     * Holds trackers keyed by formatted MAC address. It is written from onGattConnected on the
     * caller's thread and from handleGattStatus on the handler thread.
     */
    private Map devices;


    private GattEventHandler() {
        thread = new HandlerThread("BluetoothExceptionHandler");
        thread.start();
        handler = new MessageDispatchHandler(this, thread.getLooper());
        thread.setPriority(Thread.MAX_PRIORITY);
        devices = new ConcurrentSkipListMap();
    }

    public static synchronized GattEventHandler getInstance() {
        if (instance != null)
            return instance;
        instance = new GattEventHandler();
        return instance;
    }


    /**
     * The first call for an address fixes the tracker's worker and device info. Later calls return
     * that tracker unchanged even if a different worker is passed. An empty address yields null.
     */
    private DeviceConnectionTracker getOrCreateDevice(String deviceAddress, AbstractDeviceWorker protocol, LsDeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(deviceAddress))
            return null;

        if (devices == null)
            return null;
        String key = BleDescriptions.formatAddress(deviceAddress);
        DeviceConnectionTracker handler = null;
        if (null != (handler = (DeviceConnectionTracker) devices.get(key))) {
            return handler;
        } else {
            handler = new DeviceConnectionTracker(deviceInfo, protocol, listener);
            devices.put(key, handler);
        }
        return handler;

    }


    /**
     * Field initializers run before the constructor body, so this forwarder exists before any
     * tracker is created, and all trackers share it.
     */
    private ConnectionEventListener listener = new ConnectionStateForwarder(this);

    @SuppressLint("NewApi")
    final void handleGattStatus(Map gatStatusRecord) {
        if (gatStatusRecord == null)
            return;
        try {
            // Keys must match the strings written in dispatchGattStatus. A missing status entry
            // fails unboxing and lands in the catch below.
            BluetoothGatt gatt = (BluetoothGatt) gatStatusRecord.get("Bluetooth Gatt");
            if(gatt == null || gatt.getDevice() == null || gatt.getDevice().getAddress() ==null  ){
                dispatchLog(createInfoLog(null,"failed to handle gatt status change,is null ? gatt="+gatt, LogLevel.Warning_Message,null,true));
                return;
            }
            String deviceA = gatt.getDevice().getAddress();
            String deviceAddress = BleDescriptions.formatAddress(deviceA);
            int gattStatus = (int) gatStatusRecord.get("Gatt Status");
            int connectStatus = (int) gatStatusRecord.get("Connect Status");
            AbstractDeviceWorker protocolHandler = (AbstractDeviceWorker) gatStatusRecord.get("Protocol Handler");
            LsDeviceInfo deviceInfo = protocolHandler.getDeviceInfo();
            // This runs on the handler thread. A tracker may be created here for an address
            // onGattConnected never saw, but it has no current record and ignores the change.
            DeviceConnectionTracker deviceConnectionHandler = getOrCreateDevice(deviceAddress, protocolHandler, deviceInfo);
            if (deviceConnectionHandler != null) {
                deviceConnectionHandler.onGattStatusChanged(gatt, gattStatus, connectStatus);
            }
        }catch(Exception e1){
            dispatchLog(createDebugLog(null,"failed to analyze status change event,has exception..."+e1.toString(), LogLevel.Program_Exception,null,false));
            e1.printStackTrace();
        }


    }

    boolean enabled2;
    ResultListener callback =null;

    /**
     * Ready only while a callback is set and stop has not cleared the handler. Every public entry
     * point returns early otherwise.
     */
    private boolean isReady() {
        if (!enabled2 || this.callback == null) {
            return false;
        }
        if (this.handler == null) {
            return false;
        }
        return true;
    }

    public void dispatchGattStatus(BluetoothGatt gatt, int gattStatus, int connectStatus, AbstractDeviceWorker protocolHandler) {
        if (!isReady())
            return;
        if (gatt == null || protocolHandler == null)
            return;
        if (this.handler == null)
            return;
        // Other worker types are dropped before queuing, so only pedometer sessions reach the
        // trackers.
        if (!(protocolHandler instanceof PedometerSyncSession)) {
            return;
        }
        Map map = new HashMap();
        map.put("Bluetooth Gatt", gatt);
        map.put("Gatt Status", gattStatus);
        map.put("Connect Status", connectStatus);
        map.put("Protocol Handler", protocolHandler);
        // The status is queued rather than handled inline, so tracking and the callback run on the
        // handler thread in arrival order.
        Message msg = handler.obtainMessage();
        msg.obj = map;
        // 2: gatt status change
        msg.arg1 = 2;
        handler.sendMessage(msg);
    }


    public void setCallback(ResultListener callback) {
        this.callback = callback;
        // Passing null disables every entry point, and messages already queued are discarded when
        // handled.
        this.enabled2 = (null != callback ? true : false);
    }

    public void onGattConnected(LsDeviceInfo deviceInfo, BluetoothGatt gatt, AbstractDeviceWorker protocolHandler) {
        if (!isReady())
            return;
        if (deviceInfo == null || protocolHandler == null)
            return;
        if (!(protocolHandler instanceof PedometerSyncSession)) {
            return;
        }
        // Keyed by deviceInfo's MAC here, whereas handleGattStatus keys by the gatt device's
        // address; both pass through formatAddress.
        String deviceA = deviceInfo.getMacAddress();

        DeviceConnectionTracker deviceConnectionHandler = getOrCreateDevice(deviceA, protocolHandler, deviceInfo);
        if (deviceConnectionHandler != null) {
            // Opens the connection record that later status changes are timed against.
            deviceConnectionHandler.startRecord(gatt);
        }

    }


    /**
     * Trackers call this through the forwarder on the handler thread. The record is posted as a
     * new message, so onRecord runs after the current status message finishes. A null deviceInfo
     * gives a record with null name and model.
     */
    public void postEvent(ConnectionEvent event, LsDeviceInfo deviceInfo) {
        if (!isReady())
            return;
        if (event == null)
            return;

        String deviceName = null;
        String deviceModel = null;
        if (deviceInfo != null) {
            deviceName = deviceInfo.getDeviceName();
            deviceModel = deviceInfo.getDeviceModel();
        }
        MeasurementRecord record = new MeasurementRecord(event.getValue(), deviceName, deviceModel);
        Message msg = handler.obtainMessage();
        // 1: device record
        msg.arg1 = 1;
        msg.obj = record;
        handler.sendMessage(msg);
    }

    /**
     * Works like postEvent, but rejects null device info and any worker that is not a
     * PedometerSyncSession.
     */
    public void postEventWithProtocol(ConnectionEvent event, LsDeviceInfo deviceInfo, AbstractDeviceWorker protocolHandler) {
        if (!isReady())
            return;
        if (event == null)
            return;
        if (deviceInfo == null || protocolHandler == null)
            return;
        if (!(protocolHandler instanceof PedometerSyncSession)) {
            return;
        }
        String deviceName = deviceInfo.getDeviceName();
        String deviceModel = deviceInfo.getDeviceModel();
        MeasurementRecord record = new MeasurementRecord(event.getValue(), deviceName, deviceModel);
        Message msg = handler.obtainMessage();
        // 1: device record
        msg.arg1 = 1;
        msg.obj = record;
        handler.sendMessage(msg);
    }


    @SuppressLint("NewApi")
    public void stop() {
        try {

            if (thread != null) {
                // quitSafely lets messages already due be handled and drops later ones. Clearing
                // handler makes isReady fail, and nothing recreates the thread, so every entry
                // point returns early from then on.
                thread.quitSafely();
                thread = null;
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
