package com.calrovia.ble.gatt2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.ble.call.BleDescriptions;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.log.BaseLogger;

import java.util.LinkedList;
import java.util.UUID;

import ble.packet.CharacteristicData;
import constants.CharacteristicEvent;
import event.InfoEvent;
import requests.BleRequest;

/**
 * The GATT side of a device worker: one device's GATT connection (its gatt, services and connect time) and its
 * queue of GATT requests (enable notifications, read, write), run one at a time. GattCallback hands every GATT
 * event here from the Bluetooth thread; each is handled on the worker's handler, in order. A request that gets no
 * answer within REQUEST_TIMEOUT_MS is reported to the subclass through the response monitor.
 */
public abstract class BleConnection extends BaseLogger {

    public static final long REQUEST_TIMEOUT_MS = 10_000;

    public String deviceAddress;
    public BluetoothDevice device;
    public Context context;
    /**
     * Every GATT event is handled on this main-thread handler, so the queue and busy are only
     * touched there.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public BluetoothGatt gatt;
    public BluetoothGatt currentGatt;
    public InfoEvent serviceInfo;
    public long connectTime;
    public boolean awaitingData;
    /** Requests not yet answered; the head is the one in flight while busy. */
    public final LinkedList<BleRequest> requestQueue = new LinkedList<>();
    /**
     * True while the queue's head has been sent and is unanswered.
     */
    boolean busy;
    /**
     * -1 until the first write is answered, then 0.
     */
    int writeStatus = -1;
    final RequestMonitor responseMonitor = new RequestMonitor();
    final Runnable timeoutTask = new EventTimeoutTask(this);
    private final GattCallback gattCallback = new GattCallback(this);

    /** Watches the request in flight: its answer cancels the timeout, silence reports it. */
    final class RequestMonitor {
        void onResponse(BleRequest request) {
            handler.removeCallbacks(timeoutTask);
            // Polled only while it is still the head, so a late answer to a timed-out request does
            // not take the next one off.
            if (request != null && request == requestQueue.peek()) {
                requestQueue.poll();
            }
            busy = false;
        }

        void onRssiRead() {
            dispatchLog(createLog("rssi read from " + deviceAddress, LEVEL_DEBUG));
        }

        void onEventTimeout(BleRequest request) {
            // Removed wherever it sits, and busy cleared before the subclass hears, so it may
            // queue and run more at once.
            requestQueue.remove(request);
            busy = false;
            onRequestTimeout(request);
        }
    }

    // ---------------------------------------------------------------- the link

    /** Opens the GATT connection to deviceAddress; false when Bluetooth is off or the address is bad. */
    protected boolean connectGatt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only upper-case, colon-separated addresses.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            return false;
        }
        device = adapter.getRemoteDevice(deviceAddress);
        // autoConnect false makes a direct attempt; TRANSPORT_LE keeps dual-mode devices on LE.
        gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        // Reported even when connectGatt returned null.
        gattCallback.onGattCreated(gatt, deviceAddress);
        return gatt != null;
    }

    /** Drops the link and its pending requests; no state change is reported afterwards. */
    public void closeGatt() {
        // The timeout and queue go first, so nothing of the old link is timed out or sent.
        handler.removeCallbacks(timeoutTask);
        requestQueue.clear();
        busy = false;
        BluetoothGatt g = gatt;
        // Cleared before disconnect, so the events the old gatt still posts fail their g == gatt
        // or gatt != null test and are dropped.
        gatt = null;
        currentGatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    public BleRequest getCurrentOperation() {
        // Null when idle, even with requests queued.
        return busy ? requestQueue.peek() : null;
    }

    /** The next request: the one in flight or, when idle, the next to run; taken off the queue when remove. */
    public BleRequest getPendingOperation(boolean remove) {
        return remove ? requestQueue.poll() : requestQueue.peek();
    }

    public int getWriteStatus() {
        return writeStatus;
    }

    /** Runs the next queued request unless one is in flight. */
    public void executeNextOperation() {
        // BluetoothGatt takes one operation at a time; the next runs after onResponse or a timeout
        // clears busy.
        if (busy) {
            return;
        }
        BleRequest request;
        while ((request = requestQueue.peek()) != null) {
            // in flight before it is sent: a stack may answer at once, from inside perform
            busy = true;
            handler.postDelayed(timeoutTask, REQUEST_TIMEOUT_MS);
            if (gatt != null && perform(request)) {
                return;
            }
            // perform failed: undo the in-flight marks.
            handler.removeCallbacks(timeoutTask);
            busy = false;
            // The head changed during perform (answered or removed): carry on with the new head
            // without dropping it.
            if (requestQueue.peek() != request) {
                continue;
            }
            // A request that cannot be sent is dropped and logged, with no timeout report, and the
            // next is tried.
            requestQueue.poll();
            dispatchLog(createDebugLog(deviceAddress, "request not sent: " + request, LogLevel.Warning_Message, null, false));
        }
    }

    private boolean perform(BleRequest request) {
        BluetoothGattService service = gatt.getService(request.getServiceUuid());
        BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(request.getCharacteristicUuid());
        // A missing service or characteristic counts as not sent.
        if (c == null) {
            return false;
        }
        switch (request.getEvent()) {
            case READ_CHARACTERISTIC:
                return gatt.readCharacteristic(c);
            case WRITE_CHARACTERISTIC:
                c.setValue(request.getData());
                c.setWriteType(request.getWriteType());
                return gatt.writeCharacteristic(c);
            case ENABLE_CHARACTERISTIC:
            // DISABLE_DONE turns notifications off.
            case DISABLE_DONE:
                boolean enable = request.getEvent() == CharacteristicEvent.ENABLE_CHARACTERISTIC;
                BluetoothGattDescriptor d = c.getDescriptor(BleConstants.DESCRIPTOR_UUID);
                // setCharacteristicNotification only routes them locally; the descriptor write
                // tells the device.
                if (d == null || !gatt.setCharacteristicNotification(c, enable)) {
                    return false;
                }
                // Indication is chosen whenever the characteristic supports it, even if it also
                // notifies.
                boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
                d.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                        : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(d);
            default:
                return false;
        }
    }

    // ---------------------------------------------------------------- from GattCallback (Bluetooth thread)

    void handleGattCreated(BluetoothGatt created) {
        dispatchLog(createDebugLog(deviceAddress, "gatt created " + BleDescriptions.describeGatt(created), LogLevel.Gatt_Message, null, true));
    }

    void handleGattError(String error) {
        dispatchLog(createErrorLog(deviceAddress, error, LogLevel.Gatt_Message, null, false));
    }

    void handleGattMessage(String msg) {
        dispatchLog(createDebugLog(deviceAddress, msg, LogLevel.Gatt_Message, null, true));
    }

    void handleConnected(BluetoothGatt g, int status, int newState) {
        handler.post(() -> {
            // Events of a gatt closed or replaced since are dropped.
            if (g == gatt) {
                onLinkConnected();
            }
        });
    }

    void handleDisconnected(BluetoothGatt g, int status, int newState) {
        handler.post(() -> {
            if (g == gatt) {
                onLinkLost(status);
            }
        });
    }

    void handleServicesDiscovered(BluetoothGatt g, int status, InfoEvent info) {
        handler.post(() -> {
            if (g == gatt) {
                onServicesReady(info);
            }
        });
    }

    void updateServiceInfo() {
        serviceInfo.setQueue(BleDescriptions.buildCharacteristicQueue(serviceInfo.getCharacteristics(), null));
    }

    /** True when the characteristic belongs to one of the discovered services. */
    boolean dispatchData(UUID characteristicUuid, int offset, byte[] data) {
        // Read once, so a change of serviceInfo meanwhile does not split the check.
        InfoEvent info = serviceInfo;
        if (info == null) {
            return false;
        }
        for (BluetoothGattCharacteristic c : info.getCharacteristics()) {
            if (c.getUuid().equals(characteristicUuid)) {
                return true;
            }
        }
        return false;
    }

    void handleCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // Copied on the Bluetooth thread so later changes to the array do not reach the posted
        // handling.
        byte[] copy = data == null ? null : data.clone();
        handler.post(() -> {
            // Changes without data are dropped; a read passes null through.
            if (gatt != null && copy != null) {
                onCharacteristicChanged(serviceUuid, characteristicUuid, copy);
            }
        });
    }

    void handleCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        byte[] copy = data == null ? null : data.clone();
        handler.post(() -> {
            if (gatt != null) {
                onCharacteristicRead(serviceUuid, characteristicUuid, copy);
            }
        });
    }

    void handleCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, CharacteristicData responseType) {
        byte[] copy = data == null ? null : data.clone();
        handler.post(() -> {
            // Set even when the link was closed meanwhile.
            writeStatus = 0;
            if (gatt != null) {
                onCharacteristicWrite(serviceUuid, characteristicUuid, copy, responseType);
            }
        });
    }

    void handleDescriptorWrite(CharacteristicEvent event, UUID serviceUuid, UUID characteristicUuid) {
        handler.post(() -> {
            if (gatt != null) {
                onDescriptorWrite(event, serviceUuid, characteristicUuid);
            }
        });
    }

    // ---------------------------------------------------------------- for the worker, on the handler

    protected abstract void onLinkConnected();

    protected abstract void onLinkLost(int status);

    protected abstract void onServicesReady(InfoEvent info);

    protected abstract void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data);

    protected abstract void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data);

    protected abstract void onCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, CharacteristicData responseType);

    protected abstract void onDescriptorWrite(CharacteristicEvent event, UUID serviceUuid, UUID characteristicUuid);

    /** A request got no answer in time; it is already off the queue. */
    protected abstract void onRequestTimeout(BleRequest request);
}
