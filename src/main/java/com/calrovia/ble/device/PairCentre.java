/*
 * Pairs a device by creating a worker for it and keeping its device, callback and worker in three
 * maps under the same upper-cased address key. The worker's events reach handlePairingEvent as
 * messages on the main-looper handler, where arg1 picks the event kind and the callback is found
 * by address. A pairing result removes that device's entries and disconnects its worker. Callbacks
 * are found only for devices still present in the maps.
 */
package com.calrovia.ble.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.DeviceCallback;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.MeasurementData;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.command.BleTaskFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import constant.ManagerState;
import constant.PairingMode;
import protocolstack.ProtocolStacks;

/**
 * The pairing centre of the SDK: it pairs a device with the worker BleTaskFactory.createDataTask picks for its
 * protocol and reports to the caller's DeviceCallback on the main thread (PairingCallback posts the worker's events
 * to handler): the questions of the pairing (device id, bind confirmation, unbind state) as onDataEvent, the user
 * list, and the result as onDeviceConnected (0 paired). Its state (DEVICE_PAIR while a pairing runs, FREE after) goes
 * to the BleHandler's listener.
 */
public final class PairCentre extends DeviceKeys {

    private static final PairCentre INSTANCE = new PairCentre();

    final Handler handler = new Handler(Looper.getMainLooper(), this::handlePairingEvent);
    /** The devices being paired, by address. */
    final Map<String, LsDeviceInfo> pendingDevices = new HashMap<>();
    private final Map<String, DeviceCallback> callbacks = new HashMap<>();
    private final Map<String, AbstractDeviceWorker> tasks = new HashMap<>();
    private final BleEventListener pairingListener = new PairingCallback(this);

    private PairCentre() {
    }

    public static PairCentre getInstance() {
        return INSTANCE;
    }

    /**
     * Upper-casing with Locale.ROOT lets "aa:bb:.." and "AA:BB:.." share one entry; a null address
     * becomes the "" key.
     */
    private static String key(String address) {
        return address == null ? "" : address.toUpperCase(Locale.ROOT);
    }

    /** Pairs the device; callback hears the questions of the pairing and its result. */
    public boolean pair(Context context, LsDeviceInfo device, DeviceCallback callback) {
        // The device must be non-null, since its MAC address is read for every key. A second pair
        // for the same address replaces the earlier entries in all three maps.
        AbstractDeviceWorker task = BleTaskFactory.getInstance().createDataTask(context, device);
        String address = device.getMacAddress();
        pendingDevices.put(key(address), device);
        callbacks.put(key(address), callback);
        tasks.put(key(address), task);
        // The entries are stored and the state is reported before the worker starts, so a worker
        // event for this address finds its callback.
        setState(ManagerState.DEVICE_PAIR, "pair " + address);
        task.setEventListener(pairingListener);
        task.connectByAddress(address, ProtocolStacks.getPairingStack(device), BleDeviceManager.PAIRING);
        return true;
    }

    /** Stops a pairing in progress. */
    public void cancel(String address) {
        AbstractDeviceWorker task = findPairingTask(address);
        if (task != null) {
            task.disconnect();
        }
        clearDevice(address);
        pendingDevices.remove(key(address));
        // FREE is reported only when no device is left pending; cancelling one of two pairings
        // keeps DEVICE_PAIR.
        if (pendingDevices.isEmpty()) {
            setState(ManagerState.FREE, "pairing cancelled");
        }
    }

    DeviceCallback findCallback(String address) {
        return callbacks.get(key(address));
    }

    public AbstractDeviceWorker findPairingTask(String address) {
        return tasks.get(key(address));
    }

    /** The pairing of the device ended: its callback is forgotten. */
    void clearDevice(String address) {
        callbacks.remove(key(address));
    }

    void setState(ManagerState state, String reason) {
        dispatchLog(createLog("pair centre " + state + ": " + reason, LEVEL_DEBUG));
        if (callback != null) {
            callback.onStatusChanged(this, state);
        }
    }

    /**
     * arg2 carries the result code, and the type of obj depends on arg1 (LsDeviceInfo, String or
     * MeasurementData). Returning true marks every message as handled, including unknown kinds.
     */
    private boolean handlePairingEvent(Message msg) {
        if (msg.arg1 == PAIR_RESULT) {
            LsDeviceInfo device = (LsDeviceInfo) msg.obj;
            // The callback is read before clearDevice removes it, so it can still be told the
            // result after the device's entries are gone.
            DeviceCallback cb = findCallback(device.getMacAddress());
            AbstractDeviceWorker task = tasks.remove(key(device.getMacAddress()));
            clearDevice(device.getMacAddress());
            pendingDevices.remove(key(device.getMacAddress()));
            if (task != null) {
                task.disconnect();
            }
            // The state goes to FREE before the caller hears the result, so a pair started from
            // onDeviceConnected reports DEVICE_PAIR last.
            if (pendingDevices.isEmpty()) {
                setState(ManagerState.FREE, "on paired results");
            }
            if (cb != null) {
                cb.onDeviceConnected(device, msg.arg2);
            }
        } else if (msg.arg1 == UNBIND_RESULT) {
            // An unbind result reports the outcome but leaves the maps untouched, so the device
            // stays pending.
            LsDeviceInfo device = (LsDeviceInfo) msg.obj;
            DeviceCallback cb = findCallback(device.getMacAddress());
            if (cb != null) {
                cb.onDeviceDisconnected(device, msg.arg2);
            }
        } else if (msg.arg1 == PAIRING_REQUEST) {
            String address = msg.getData().getString(DEVICE_MAC_KEY);
            int mode = msg.getData().getInt(PAIRING_MODE_KEY);
            DeviceCallback cb = findCallback(address);
            if (cb != null) {
                // mode is used as an ordinal of PairingMode; a value outside its range throws
                // ArrayIndexOutOfBoundsException on the main thread.
                cb.onDataEvent(address, PairingMode.values()[mode], null);
            }
        } else if (msg.arg1 == PAIR_CONFIRM || msg.arg1 == UNBIND_CONFIRM) {
            String address = (String) msg.obj;
            DeviceCallback cb = findCallback(address);
            if (cb != null) {
                // Both confirmations arrive as CMD_PAIRED_CONFIRM; only the third argument tells
                // them apart ("unbind" or null).
                cb.onDataEvent(address, PairingMode.CMD_PAIRED_CONFIRM, msg.arg1 == UNBIND_CONFIRM ? "unbind" : null);
            }
        } else if (msg.arg1 == USER_LIST) {
            MeasurementData data = (MeasurementData) msg.obj;
            DeviceCallback cb = findCallback(data.getMacAddress());
            if (cb != null) {
                cb.onListResult(data.getMacAddress(), data.getDataList());
            }
        } else if (msg.arg1 == USER_INFO_UPDATED) {
            MeasurementData data = (MeasurementData) msg.obj;
            // Unlike USER_LIST, this lookup uses the address in the data's device info rather than
            // data.getMacAddress().
            DeviceCallback cb = findCallback(data.getDeviceInfo().getMacAddress());
            if (cb != null) {
                cb.onLegacyEvent(data.getDeviceInfo().getMacAddress(), data.getUserInfo());
            }
        }
        return true;
    }
}
