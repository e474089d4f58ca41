package com.calrovia.ble.callback2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.call.ByteUtils;
import com.calrovia.ble.callback.BleDeviceManager;
import com.calrovia.ble.callback.BleEventListener;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleConstants;
import com.calrovia.ble.gatt2.BleConnection;
import com.calrovia.ble.scan.BleScanner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

import ble.action.ConnectionUtils;
import ble.packet.CharacteristicData;
import ble.packet.ResponsePacket;
import constant.ConnectionState;
import constant.DataType;
import constant.GattServiceType;
import constant.UpgradeStatus;
import constants.CharacteristicEvent;
import device.message.WeightCommand;
import event.InfoEvent;
import model.CancelReason;
import period.TimePeriod;
import protocolstack.CommandStep;
import protocolstack.WorkflowState;
import requests.BleRequest;

/**
 * The base of the SDK's device workers (pairing, data sync, push, upgrade and Wi-Fi set-up of one device). A worker
 * runs a protocol stack, the queue of workflow steps that ProtocolStacks builds, over the GATT connection of
 * BleConnection: startConnect connects and reports the link to the worker's BleCallback, whose events the subclass
 * turns into steps (nextWorkflowState takes the next one off the stack). The GATT requests a step needs (enable the
 * notifications of a set of characteristics, read them, write commands) go through the request queue; the
 * BleCallback gets onConnect(ENABLE_CHARACTERISTIC) for each notification turned on and ENABLE_DONE once the whole
 * set is on (DISABLE_DONE and READ_DONE likewise), onReceive for a read, onWrite for a notification, onPacket for a
 * finished write and onError with the discovered services. Results go to the worker's two listeners: the event
 * listener (connection state, data, pairing results) and the push listener (answers to pushed settings).
 */
public abstract class AbstractDeviceWorker extends BleConnection {

    /**
     * Both timers end in onConnectTimeout. startConnect arms the connect one, and it is cancelled
     * when services are ready or the link is lost. Only startOperatingTimer arms the operating
     * one.
     */
    public static final long CONNECT_TIMEOUT_MS = 30_000;
    public static final long OPERATING_TIMEOUT_MS = 70_000;

    public final String workerId;
    public LsDeviceInfo deviceInfo;
    public BleEventListener eventListener;
    public BleEventListener pushListener;
    public BleCallback gattListener;
    public WorkflowState workflowState;
    public BleDeviceManager workingStatus = BleDeviceManager.FREE;
    public ConnectionState connectionState = ConnectionState.DISCONNECTED;
    public GattServiceType serviceType = GattServiceType.ALL;
    public Queue<CommandStep> protocolStack;
    public CommandStep currentCommand;
    /** The device's answer to the current command, for workers that keep it. */
    public Object currentResponse;
    public int reconnectCount;
    public boolean stopRequested;
    public boolean notifyEnabled;
    public String packetSequence;
    /**
     * These are kept in final fields because removeCallbacks matches by identity. A fresh
     * this::onReconnect would be another object that could not be removed, so post this same
     * instance.
     */
    public final Runnable reconnectRunnable = this::onReconnect;
    private final Runnable connectTimeoutTask = this::onConnectTimeout;
    private final Runnable operatingTimeoutTask = this::onConnectTimeout;
    /**
     * Counts of descriptor writes and reads that are queued and not yet answered. Each answer or
     * timeout lowers its count, never below 0. An answer that brings a count to 0 sends that
     * batch's *_DONE. resetWorker and a lost link set all three to 0.
     */
    private int pendingEnables;
    private int pendingDisables;
    private int pendingReads;
    /**
     * Set only when a batch finishes while a BleCallback is attached.
     */
    private CharacteristicEvent lastEvent = CharacteristicEvent.UNKNOWN;

    public AbstractDeviceWorker(String workerId) {
        this.workerId = workerId;
        // The worker id serves as the address until initWorker or startConnect sets one.
        this.deviceAddress = workerId;
        // On the main looper, so messages and all three timers run on the main thread. Returning
        // true keeps Handler from calling its own handleMessage.
        this.handler = new Handler(Looper.getMainLooper(), msg -> {
            handleMessage(msg);
            return true;
        });
    }

    /** Sets up a worker for a device the SDK knows (scanned or paired). */
    public void initWorker(String address, LsDeviceInfo info, Context context) {
        this.deviceAddress = address;
        this.deviceInfo = info;
        // The application context is kept, so the worker does not hold on to an Activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Sets up a worker that only has an address and its protocol stack (the upgraders). */
    public void initWorker(Context context, String address, Queue<CommandStep> stack) {
        initWorker(address, null, context);
        // The queue is copied so that polling steps does not empty the caller's queue. The steps
        // themselves are shared.
        this.protocolStack = stack == null ? null : new LinkedList<>(stack);
    }

    // ---------------------------------------------------------------- what a worker is asked

    public String getWorkerId() {
        return workerId;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public LsDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public int getReconnectCount() {
        return reconnectCount;
    }

    public UpgradeStatus getUpgradeStatus() {
        return null;
    }

    public void setEventListener(BleEventListener listener) {
        this.eventListener = listener;
    }

    public BleEventListener getEventListener() {
        return eventListener;
    }

    public void setPushListener(BleEventListener listener) {
        this.pushListener = listener;
    }

    public BleEventListener getPushListener() {
        return pushListener;
    }

    /** Whether the worker has work in hand (pairing, syncing, upgrading). */
    public boolean isActive() {
        return workingStatus != BleDeviceManager.FREE;
    }

    /** The last batch of characteristic requests that finished (ENABLE_DONE, DISABLE_DONE, READ_DONE). */
    public CharacteristicEvent getEvent() {
        return lastEvent;
    }

    public boolean isConnected() {
        // True only after service discovery: a link that is up without discovered services counts
        // as not connected. startConnect clears serviceInfo.
        return gatt != null && serviceInfo != null;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public void updateConnectionState(ConnectionState state) {
        this.connectionState = state;
    }

    /** The time the link came up (0 before that). */
    public long getLastCacheTime() {
        return connectTime;
    }

    /** How long the link has been up, in the buckets of ConnectionUtils. */
    public TimePeriod getSyncPeriod() {
        return ConnectionUtils.getTimePeriod(connectTime);
    }

    public String getTimeText() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public String getOperatingCommandName() {
        return String.valueOf(workflowState);
    }

    /** The worker's state in one line, for the logs. */
    public String describe() {
        return "device=" + deviceAddress + "; status=" + workingStatus + "; step=" + getOperatingCommandName() + "; state="
                + connectionState + "; reconnect=" + reconnectCount;
    }

    // ---------------------------------------------------------------- what a worker is told to do

    public void connectByAddress(String address, Queue stack, BleDeviceManager status) {
    }

    public void connectByDevice(BluetoothDevice device, Queue stack, boolean autoConnect, BleDeviceManager status) {
        if (device != null) {
            connectByAddress(device.getAddress(), stack, status);
        }
    }

    /** A setting or message to push to the device. */
    public void onPushCommand(WeightCommand command) {
    }

    /** Ends the worker's work on request. */
    public void disconnect() {
        // stopRequested is set first, so isStopRequested already reads true while the worker is
        // reset and the link is closed.
        stopRequested = true;
        resetWorker();
        closeGatt();
    }

    protected void onReconnect() {
    }

    protected void onConnectTimeout() {
    }

    protected void handleMessage(Message msg) {
    }

    protected void onReadTimeout(BleRequest request) {
    }

    protected void onWriteTimeout(BleRequest request) {
    }

    protected void onEnableTimeout(BleRequest request) {
    }

    /** Whether a write to the characteristic waits for the device's write response. */
    protected boolean isResponseExpected(UUID characteristicUuid, int writeType, byte[] data) {
        // With this default every write goes out as WRITE_TYPE_DEFAULT. A subclass returns false
        // for writes that need no response.
        return true;
    }

    // ---------------------------------------------------------------- the protocol stack

    /**
     * Connects the device and starts the stack: its first step (CONNECT_DEVICE) becomes the current one; the link's
     * events go to callback. The workers check that they are FREE before they call it (they set their status first).
     */
    public void startConnect(String address, Queue stack, BleCallback callback, BleDeviceManager status) {
        this.deviceAddress = address;
        this.gattListener = callback;
        this.workingStatus = status;
        // A null stack becomes an empty one, so nextWorkflowState below yields null instead of
        // failing. The copy leaves the caller's queue intact.
        this.protocolStack = stack == null ? new LinkedList<>() : new LinkedList<CommandStep>(stack);
        this.stopRequested = false;
        this.notifyEnabled = false;
        // Cleared so that isConnected stays false until this connection's services are discovered.
        this.serviceInfo = null;
        // The first step is taken before connecting, so workflowState names it while the connect
        // is under way.
        nextWorkflowState();
        connectionState = ConnectionState.CONNECTING;
        if (callback != null) {
            callback.onMessage(address);
        }
        // Armed before connectGatt, so an attempt that never answers still ends in
        // onConnectTimeout.
        startConnectTimeout();
        if (!connectGatt()) {
            // Posted rather than called, so startConnect returns before the failure is reported
            // through onLinkLost.
            handler.post(() -> onLinkLost(-1));
        }
    }

    /** Takes the next step off the stack and makes it the current one; null when the stack is done. */
    public WorkflowState nextWorkflowState() {
        // poll gives null on an empty queue, and then both currentCommand and workflowState are
        // null.
        currentCommand = protocolStack == null ? null : protocolStack.poll();
        workflowState = currentCommand == null ? null : currentCommand.getWorkflowState();
        return workflowState;
    }

    /** The command bytes of the current step (null when it has none). */
    public byte[] getCommandData() {
        return currentCommand == null ? null : currentCommand.getCommand();
    }

    /** Back to FREE: the stack, the requests and the timers are dropped; the link stays as it is. */
    public void resetWorker() {
        // gattListener, deviceAddress and the GATT link are left alone. disconnect adds closeGatt
        // to end the link as well.
        handler.removeCallbacks(connectTimeoutTask);
        handler.removeCallbacks(operatingTimeoutTask);
        handler.removeCallbacks(reconnectRunnable);
        requestQueue.clear();
        pendingEnables = pendingDisables = pendingReads = 0;
        protocolStack = null;
        workingStatus = BleDeviceManager.FREE;
    }

    /** Closes the link before a reconnect, leaving the worker FREE to connect again. */
    public void prepareReconnect() {
        closeGatt();
        workingStatus = BleDeviceManager.FREE;
        connectionState = ConnectionState.DISCONNECTED;
    }

    /** Whether another reconnect is allowed: Bluetooth is on and fewer than maxCount were made. */
    public boolean tryResumeScan(int maxCount, int retryEvery) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // reconnectCount is only compared here, never raised.
        return adapter != null && adapter.isEnabled() && reconnectCount < maxCount;
    }

    public void stopScanning() {
        BleScanner.getInstance().stopScan();
    }

    /** Tells the event listener that the worker ended without finishing its work. */
    public void notifyCancel(CancelReason reason) {
        dispatchLog(createDebugLog(deviceAddress, "worker cancelled: " + reason + "; " + describe(), LogLevel.Warning_Message, null, false));
        if (eventListener != null) {
            // The event listener hears the cancel as onWrite(this, false).
            eventListener.onWrite(this, false);
        }
    }

    // ---------------------------------------------------------------- timers

    public void startConnectTimeout() {
        // The task is removed first, so a restart moves the deadline back instead of scheduling a
        // second run. startOperatingTimer works the same way.
        handler.removeCallbacks(connectTimeoutTask);
        handler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT_MS);
    }

    public void cancelConnectTimeout() {
        handler.removeCallbacks(connectTimeoutTask);
    }

    public void startOperatingTimer() {
        handler.removeCallbacks(operatingTimeoutTask);
        handler.postDelayed(operatingTimeoutTask, OPERATING_TIMEOUT_MS);
    }

    public void cancelOperatingTimer() {
        handler.removeCallbacks(operatingTimeoutTask);
    }

    public void cancelReconnect() {
        handler.removeCallbacks(reconnectRunnable);
    }

    // ---------------------------------------------------------------- GATT requests

    /** The requests not answered yet. */
    public Queue<BleRequest> getPendingRequests() {
        return requestQueue;
    }

    public void drainQueue() {
        requestQueue.clear();
    }

    public BleRequest getNextCommand(boolean remove) {
        return getPendingOperation(remove);
    }

    /** Runs the next queued request when none is in flight. */
    public void processNextCommand() {
        executeNextOperation();
    }

    /** Queues a write of data to the characteristic and runs it in its turn. */
    public void writeCharacteristic(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType, DataType dataType,
                                    CharacteristicData responseType) {
        // A missing payload or UUID is logged and dropped. Nothing is queued and no callback
        // follows.
        if (data == null || serviceUuid == null || characteristicUuid == null) {
            dispatchLog(createDebugLog(deviceAddress, "nothing to write to " + characteristicUuid, LogLevel.Warning_Message, null, false));
            return;
        }
        ResponsePacket packet = new ResponsePacket();
        packet.setCmdCode(dataType);
        packet.setResponseType(responseType);
        packet.setServiceUuid(serviceUuid);
        packet.setWriteCharacteristic(characteristicUuid);
        packet.setWriteMode(writeType);
        // writeType is only stored on the packet; the GATT write type comes from
        // isResponseExpected.
        int type = isResponseExpected(characteristicUuid, writeType, data) ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        requestQueue.add(new BleRequest(CharacteristicEvent.WRITE_CHARACTERISTIC, serviceUuid, characteristicUuid, data, type, packet));
        // The request runs at once if none is in flight; otherwise it waits behind the requests
        // already queued.
        executeNextOperation();
    }

    /** writeCharacteristic for a command given as hex text. */
    public void writeHex(String hex, UUID serviceUuid, UUID characteristicUuid, int writeType, DataType dataType,
                         CharacteristicData responseType) {
        writeCharacteristic(ByteUtils.hexToBytes(hex), serviceUuid, characteristicUuid, writeType, dataType, responseType);
    }

    /**
     * Turns on the notifications (or indications) of the characteristics in chars (characteristics, or services and
     * service UUIDs standing for all their characteristics; all discovered ones when null)
     * whose 16-bit UUID is in names (every notifying one when null). False when there is none to turn on.
     */
    public boolean enableCharacteristics(List<String> names, Collection chars) {
        // n is added to any count still pending, so an enable started during another batch holds
        // back ENABLE_DONE until both batches are answered. When n is 0, no ENABLE_DONE comes for
        // this call.
        int n = queueDescriptorWrites(names, chars, CharacteristicEvent.ENABLE_CHARACTERISTIC);
        pendingEnables += n;
        return n > 0;
    }

    public boolean disableCharacteristics(List<String> names, Collection chars) {
        // Disables are queued with DISABLE_DONE as their event. onDescriptorWrite and
        // onRequestTimeout tell them from enables by that event alone.
        int n = queueDescriptorWrites(names, chars, CharacteristicEvent.DISABLE_DONE);
        pendingDisables += n;
        return n > 0;
    }

    /** Reads the named characteristics (the device information ones when names is null). */
    public boolean readCharacteristics(List<String> names) {
        return readCharacteristics(names, null);
    }

    public boolean readCharacteristics(List<String> names, Collection chars) {
        // Only readable characteristics are queued. When none matches, the result is false and no
        // READ_DONE follows.
        List<String> wanted = names == null ? BleConstants.DEVICE_INFO_UUIDS : names;
        int n = 0;
        for (BluetoothGattCharacteristic c : characteristics(chars)) {
            // Names must be four upper-case hex digits, such as "2A24", the form shortUuid
            // returns.
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0 && wanted.contains(shortUuid(c.getUuid()))) {
                requestQueue.add(new BleRequest(CharacteristicEvent.READ_CHARACTERISTIC, c.getService().getUuid(), c.getUuid(), null, 0, null));
                n++;
            }
        }
        pendingReads += n;
        executeNextOperation();
        return n > 0;
    }

    private int queueDescriptorWrites(List<String> names, Collection chars, CharacteristicEvent event) {
        int n = 0;
        for (BluetoothGattCharacteristic c : characteristics(chars)) {
            // A characteristic qualifies only with the notify or indicate property and a 0x2902
            // descriptor. An empty names list matches nothing, while null matches all.
            boolean notifies = (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0;
            if (notifies && c.getDescriptor(BleConstants.DESCRIPTOR_UUID) != null && (names == null || names.contains(shortUuid(c.getUuid())))) {
                requestQueue.add(new BleRequest(event, c.getService().getUuid(), c.getUuid(), null, 0, null));
                n++;
            }
        }
        executeNextOperation();
        return n;
    }

    private List<BluetoothGattCharacteristic> characteristics(Collection chars) {
        List<BluetoothGattCharacteristic> list = new ArrayList<>();
        // chars, when given, replaces the discovered characteristics; with neither, the list is
        // empty. Elements of other types are skipped. Duplicates are kept, so a characteristic
        // given both alone and through its service is queued twice.
        Collection source = chars != null ? chars : serviceInfo == null ? null : serviceInfo.getCharacteristics();
        if (source != null) {
            for (Object o : source) {
                if (o instanceof BluetoothGattCharacteristic) {
                    list.add((BluetoothGattCharacteristic) o);
                } else if (o instanceof android.bluetooth.BluetoothGattService) {
                    list.addAll(((android.bluetooth.BluetoothGattService) o).getCharacteristics());
                } else if (o instanceof UUID && gatt != null && gatt.getService((UUID) o) != null) {
                    // a service named by its UUID (as InfoEvent.getServices lists them): all its characteristics
                    list.addAll(gatt.getService((UUID) o).getCharacteristics());
                }
            }
        }
        return list;
    }

    /** A device-information characteristic the device answered (model number, serial number), kept in deviceInfo. */
    public void saveDeviceInfoValue(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        if (deviceInfo == null || value == null) {
            return;
        }
        // Decoded as US-ASCII. trim drops leading and trailing characters up to space, NUL padding
        // included. Other device-information characteristics are not stored.
        String text = new String(value, java.nio.charset.StandardCharsets.US_ASCII).trim();
        if (BleConstants.MODEL_NUMBER_UUID.equals(characteristicUuid)) {
            deviceInfo.setModelNumber(text);
        } else if (BleConstants.SERIAL_NUMBER_UUID.equals(characteristicUuid)) {
            deviceInfo.setDeviceSn(text);
        }
    }

    /** "2A37" for 00002a37-0000-1000-8000-00805f9b34fb. */
    public static String shortUuid(UUID uuid) {
        // Takes bits 32-47 of the UUID as upper-case hex. The base UUID is not checked, so
        // DFU_CONTROL_POINT_UUID also gives "1531".
        return String.format("%04X", (int) ((uuid.getMostSignificantBits() >>> 32) & 0xffff));
    }

    // ---------------------------------------------------------------- the link's events, to the BleCallback

    @Override
    protected void onLinkConnected() {
        // Recorded before the callback, so getLastCacheTime and getSyncPeriod are valid inside it.
        // onServicesReady follows once discovery ends.
        connectTime = System.currentTimeMillis();
        if (gattListener != null) {
            gattListener.onResponse(deviceAddress, ConnectionState.CONNECTED_GATT);
        }
        if (gatt != null) {
            gatt.discoverServices();
        }
    }

    @Override
    protected void onLinkLost(int status) {
        // Read before connectTime is reset. Only a link that came up reports DISCONNECTED; one
        // that never came up reports CONNECTED_FAILED.
        boolean wasConnected = connectTime > 0;
        // The lost link's requests and counts are dropped, but the worker's status and stack stay.
        requestQueue.clear();
        pendingEnables = pendingDisables = pendingReads = 0;
        cancelConnectTimeout();
        if (gattListener != null) {
            gattListener.onResponse(deviceAddress, wasConnected ? ConnectionState.DISCONNECTED : ConnectionState.CONNECTED_FAILED);
        }
        // Reset after the callback, so the callback still sees the lost link's time.
        connectTime = 0;
    }

    @Override
    protected void onServicesReady(InfoEvent info) {
        cancelConnectTimeout();
        if (gattListener != null) {
            // The BleCallback receives the discovered services through onError.
            gattListener.onError(info);
        }
        executeNextOperation();
    }

    @Override
    protected void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        if (gattListener != null) {
            gattListener.onWrite(serviceUuid, characteristicUuid, data);
        }
    }

    @Override
    protected void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // READ_DONE goes out only while a listener is attached, after the last read's own
        // onReceive.
        pendingReads = Math.max(0, pendingReads - 1);
        if (gattListener != null) {
            gattListener.onReceive(serviceUuid, characteristicUuid, data);
            if (pendingReads == 0) {
                lastEvent = CharacteristicEvent.READ_DONE;
                gattListener.onConnect(CharacteristicEvent.READ_DONE, true, serviceUuid, characteristicUuid);
            }
        }
        // The next request starts only after the callback, so requests queued by the callback line
        // up behind those already waiting.
        executeNextOperation();
    }

    @Override
    protected void onCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] data, CharacteristicData responseType) {
        if (gattListener != null) {
            gattListener.onPacket(serviceUuid, characteristicUuid, data, responseType);
        }
        executeNextOperation();
    }

    @Override
    protected void onDescriptorWrite(CharacteristicEvent event, UUID serviceUuid, UUID characteristicUuid) {
        // Any event other than DISABLE_DONE counts as an enable.
        if (event == CharacteristicEvent.DISABLE_DONE) {
            pendingDisables = Math.max(0, pendingDisables - 1);
            if (pendingDisables == 0 && gattListener != null) {
                lastEvent = CharacteristicEvent.DISABLE_DONE;
                gattListener.onConnect(CharacteristicEvent.DISABLE_DONE, true, serviceUuid, characteristicUuid);
            }
        } else {
            pendingEnables = Math.max(0, pendingEnables - 1);
            // Set on the first enable that is answered; only the next startConnect clears it.
            notifyEnabled = true;
            if (gattListener != null) {
                gattListener.onConnect(CharacteristicEvent.ENABLE_CHARACTERISTIC, true, serviceUuid, characteristicUuid);
                if (pendingEnables == 0) {
                    lastEvent = CharacteristicEvent.ENABLE_DONE;
                    // ENABLE_DONE carries the UUIDs of the last characteristic answered, not those
                    // of the whole batch.
                    gattListener.onConnect(CharacteristicEvent.ENABLE_DONE, true, serviceUuid, characteristicUuid);
                }
            }
        }
        executeNextOperation();
    }

    @Override
    protected void onRequestTimeout(BleRequest request) {
        // A timeout lowers its count but sends no *_DONE. If it was the last request of its batch,
        // that batch ends without one.
        dispatchLog(createErrorLog(deviceAddress, "request timeout: " + request, LogLevel.Warning_Message, null, false));
        if (request.getEvent() == CharacteristicEvent.READ_CHARACTERISTIC) {
            pendingReads = Math.max(0, pendingReads - 1);
            onReadTimeout(request);
        } else if (request.getEvent() == CharacteristicEvent.WRITE_CHARACTERISTIC) {
            onWriteTimeout(request);
        } else if (request.getEvent() == CharacteristicEvent.DISABLE_DONE) {
            pendingDisables = Math.max(0, pendingDisables - 1);
            onEnableTimeout(request);
        } else {
            pendingEnables = Math.max(0, pendingEnables - 1);
            onEnableTimeout(request);
        }
        executeNextOperation();
    }
}
