/*
 * Tracks connection attempts for one device and turns GATT status changes into connection events.
 * startRecord opens a GattAction when a connection is requested. onGattStatusChanged stamps it on
 * connect, classifies it on disconnect or error by how long ago the request was made, and passes a
 * copy to handleRecord. handleRecord either reports at once or buffers records in history to spot
 * repeated drops, and notifyListener filters abnormal disconnects before calling the listener.
 * Nothing is recorded unless the worker is a PedometerSyncSession.
 */
package com.calrovia.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.log.BaseLogger;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.scan.BleScanner;
import com.calrovia.ble.session2.PedometerSyncSession;
import com.calrovia.ble.call.BleDescriptions;

import connection.ConnectionEvent;
import ble.action.GattAction;
import ble.action.ActionType;
import ble.action.ConnectionUtils;
import ble.action.ActionHistoryStack;

import period.TimePeriod;
import com.calrovia.ble.callback2.AbstractDeviceWorker;
import com.calrovia.ble.session.BleSessionManager;

public class DeviceConnectionTracker extends BaseLogger {
    private AbstractDeviceWorker protocol;
    private LsDeviceInfo deviceInfo;
    private ConnectionEventListener listener;
    /**
     * Set by startRecord and never cleared, so every status change before the next startRecord is
     * timed from the same connect request.
     */
    private GattAction currentRecord;
    /**
     * Buffers records that were not reported on their own. It is replaced by an empty stack on
     * every report except GATT_RESOURCE_BLOCKING.
     */
    private ActionHistoryStack history;
    /**
     * Stays null when deviceInfo is null, and new records and scan-result lookups then use a null
     * address.
     */
    private String deviceAddress;

    public DeviceConnectionTracker(LsDeviceInfo lsDeviceInfo, AbstractDeviceWorker protocol, ConnectionEventListener listener) {
        this.protocol = protocol;
        this.deviceInfo = lsDeviceInfo;
        this.listener = listener;
        currentRecord = null;
        history = new ActionHistoryStack();
        if (this.deviceInfo != null) {
            deviceAddress = deviceInfo.getMacAddress();
        }
    }


    private void handleRecord(GattAction record) {
        if (record == null)
            return;
        try {
            // CONNECTION_SUCCESS and SHORT_DISCONNECT are reported at once as
            // ABNORMAL_DISCONNECTED, which notifyListener may still suppress.
            if (ActionType.CONNECTION_SUCCESS == record.getActionType() || ActionType.SHORT_DISCONNECT == record.getActionType()) {

                history = new ActionHistoryStack();
                notifyListener(ConnectionEvent.ABNORMAL_DISCONNECTED, record);
                return;
            }

            if (ActionType.CONNECT_FAILURE == record.getActionType()) {

                history = new ActionHistoryStack();
                ConnectionEvent eventTye = null;
                // The failure event depends on whether the scanner still holds a scan result for
                // this address.
                if (BleScanner.getInstance().getScanResult(deviceAddress) != null) {
                    eventTye = ConnectionEvent.CONNECT_FAILURE_WITH_SCAN_RESULT;
                } else {
                    eventTye = ConnectionEvent.CONNECT_FAILURE_WITHOUT_SCAN_RESULT;
                }
                notifyListener(eventTye, record);
                return;
            }
            if (ActionType.CONNECTION_ERROR == record.getActionType()) {

                // Resource errors are reported without touching the buffer, so records already
                // buffered survive them.
                notifyListener(ConnectionEvent.GATT_RESOURCE_BLOCKING, record);
                return;
            }

            // Any other type, such as INSTANT_DISCONNECT or UNKNOWN, is buffered until three are
            // held. The record that finds the buffer full triggers the check and is not added when
            // an event is reported.
            if (history.size() < 3) {
                history.add(record);
                return;
            }
            GattAction firstRecord = (GattAction) history.get(0);
            GattAction lastRecord = (GattAction) history.peek();
            // Example: three instant drops are buffered and a fourth arrives. The span from the
            // first entry's request time to the peeked entry's disconnect time is measured. Any
            // result other than PERIOD_MAX counts as frequent disconnection, after which three
            // more records must collect before the next check.
            TimePeriod frequency = BleDescriptions.getPeriodBetween(firstRecord.getConnectRequestTime(), lastRecord.getDisconnectTime());
            if (TimePeriod.PERIOD_MAX != frequency) {

                history = new ActionHistoryStack();

                notifyListener(ConnectionEvent.FREQUENTLY_DISCONNECTED, record);
                return;
            }

            if (frequency == null || frequency == TimePeriod.UNKNOWN) {
                history.add(record);
                return;
            }

            // Reached when the span is PERIOD_MAX. The buffer is cleared and the drop is reported
            // as an abnormal disconnect.
            history = new ActionHistoryStack();
            notifyListener(ConnectionEvent.ABNORMAL_DISCONNECTED, record);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchLog(createDebugLog(null, "failed to analyze gatt action,exception=" + e.toString(), LogLevel.Warning_Message, null, true));
        }
    }

    private void notifyListener(ConnectionEvent eventType, GattAction record) {
        if (this.listener == null)
            return;
        if (ConnectionEvent.ABNORMAL_DISCONNECTED == eventType) {

            // Abnormal disconnects pass only while the worker is active and BleSessionManager has
            // reconnection enabled; other events always pass. protocol is non-null here because
            // onGattStatusChanged returns early unless canReportException succeeds.
            if (!protocol.isActive() || !BleSessionManager.getInstance().isReconnectEnabled()) {
                return;
            }
        }

        listener.onConnectionEvent(eventType, record, deviceInfo);
    }


    private boolean canReportException() {

        // Only PedometerSyncSession workers are tracked. Any other worker, or null, logs a warning
        // on every status change.
        if (this.protocol != null && protocol instanceof PedometerSyncSession) {
            return true;
        }
        dispatchLog(createDebugLog(null, "failed to callback exception event,unsupported=" + protocol, LogLevel.Warning_Message, null, true));
        return false;
    }


    /**
     * Begins a new record and replaces any earlier one. A connect-success time of 0 marks that the
     * link has not come up yet, which onGattStatusChanged later reads as a connect failure.
     */
    public void startRecord(BluetoothGatt Gatt) {
        long startConnectTime = System.currentTimeMillis();
        currentRecord = new GattAction(deviceAddress);
        currentRecord.setConnectRequestTime(startConnectTime);
        currentRecord.setActionType(ActionType.UNKNOWN);
        currentRecord.setConnectSuccessTime(0);
        currentRecord.setGatt(Gatt);

    }


    public void onGattStatusChanged(BluetoothGatt gatt, int gattStatus, int connectStatus) {
        if (canReportException() == false)
            return;
        // Status changes that arrive before startRecord are ignored.
        if (currentRecord == null)
            return;
        // A successful connect only stamps the success time and emits no record.
        if (gattStatus == BluetoothGatt.GATT_SUCCESS && connectStatus == BluetoothProfile.STATE_CONNECTED) {

            currentRecord.setConnectSuccessTime(System.currentTimeMillis());
            currentRecord.setActionType(ActionType.UNKNOWN);

            return;
        }
        TimePeriod period = ConnectionUtils.getTimePeriod(currentRecord.getConnectRequestTime());
        // GATT_FAILURE (257) is treated as a resource error and keeps the existing end time and period.
        if (BluetoothGatt.GATT_FAILURE == gattStatus) {
            currentRecord.setActionType(ActionType.CONNECTION_ERROR);

        } else {
            currentRecord.setDisconnectTime(System.currentTimeMillis());
            currentRecord.setTimePeriod(period);
            // Classification works as follows: a link that never connected gives CONNECT_FAILURE,
            // PERIOD_MAX gives CONNECTION_SUCCESS, PERIOD_600 gives SHORT_DISCONNECT, and any
            // other period gives INSTANT_DISCONNECT.
            if (currentRecord.getConnectSuccessTime() == 0) {
                currentRecord.setActionType(ActionType.CONNECT_FAILURE);
            } else {
                if (TimePeriod.PERIOD_MAX == period) {
                    currentRecord.setActionType(ActionType.CONNECTION_SUCCESS);

                } else {
                    if (TimePeriod.PERIOD_600 == period) {
                        currentRecord.setActionType(ActionType.SHORT_DISCONNECT);
                    } else {
                        currentRecord.setActionType(ActionType.INSTANT_DISCONNECT);
                    }

                }

            }
        }

        // handleRecord gets a fresh copy carrying the type, period, request time and a new
        // disconnect time. Buffered entries are therefore not changed by later updates to
        // currentRecord. The success time and gatt are not copied.
        GattAction newRecord = new GattAction(deviceAddress);
        newRecord.setActionType(currentRecord.getActionType());
        newRecord.setTimePeriod(period);
        newRecord.setDisconnectTime(System.currentTimeMillis());
        newRecord.setConnectRequestTime(currentRecord.getConnectRequestTime());
        handleRecord(newRecord);
    }

}
