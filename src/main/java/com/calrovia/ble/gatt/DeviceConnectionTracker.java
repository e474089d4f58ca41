package com.calrovia.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.config.ReconnectConfig;
import com.calrovia.ble.log.BaseLogger;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.scan.BleScanner;
import com.calrovia.ble.callback2.DevicePairingTask;
import com.calrovia.ble.session2.PedometerSyncSession;
import com.calrovia.ble.call.BleDescriptions;

import connection.ConnectionEvent;
import connection.ConnectionRecord;
import ble.action.ActionType;
import connection.PeriodCalculator;
import ble.action.ActionHistoryStack;

import period.TimePeriod;

/**
 * Classifies one device's connection attempts and disconnects into connection events, keeping a
 * short history to spot repeated drops.
 */
public class DeviceConnectionTracker extends BaseLogger {
    private DevicePairingTask protocol;
    private LsDeviceInfo deviceInfo;
    private ConnectionEventListener listener;
    private ConnectionRecord currentRecord;
    private ActionHistoryStack history;
    private String deviceAddress;

    public DeviceConnectionTracker(LsDeviceInfo lsDeviceInfo, DevicePairingTask protocol, ConnectionEventListener listener) {
        this.protocol = protocol;
        this.deviceInfo = lsDeviceInfo;
        this.listener = listener;
        currentRecord = null;
        history = new ActionHistoryStack();
        if (this.deviceInfo != null) {
            deviceAddress = deviceInfo.getMacAddress();
        }
    }


    private void handleRecord(ConnectionRecord record) {
        if (record == null)
            return;
        try {
            // A successful or short-lived connection resets the history and is reported as an
            // abnormal disconnect.
            if (ActionType.CONNECTION_SUCCESS == record.getState() || ActionType.SHORT_DISCONNECT == record.getState()) {

                history = new ActionHistoryStack();
                notifyListener(ConnectionEvent.ABNORMAL_DISCONNECTED, record);
                return;
            }

            if (ActionType.CONNECT_FAILURE == record.getState()) {

                history = new ActionHistoryStack();
                ConnectionEvent eventTye = null;
                // Failure is split by whether the scanner currently holds a result for this
                // address.
                if (BleScanner.getInstance().getScanResult(deviceAddress) != null) {
                    eventTye = ConnectionEvent.CONNECT_FAILURE_WITH_SCAN_RESULT;
                } else {
                    eventTye = ConnectionEvent.CONNECT_FAILURE_WITHOUT_SCAN_RESULT;
                }
                notifyListener(eventTye, record);
                return;
            }
            // History is kept on a blocking error, unlike the other outcomes.
            if (ActionType.CONNECTION_ERROR == record.getState()) {

                notifyListener(ConnectionEvent.GATT_RESOURCE_BLOCKING, record);
                return;
            }

            // The first three drops are only collected; analysis starts once three are held.
            if (history.size() < 3) {
                history.add(record);
                return;
            }
            ConnectionRecord firstRecord = (ConnectionRecord) history.get(0);
            ConnectionRecord lastRecord = (ConnectionRecord) history.peek();
            TimePeriod frequency = BleDescriptions.getPeriodBetween(firstRecord.getStartTime(), lastRecord.getEndTime());
            // If the span from the oldest start to the latest end is shorter than PERIOD_MAX, the
            // drops are frequent.
            if (TimePeriod.PERIOD_MAX != frequency) {

                history = new ActionHistoryStack();

                notifyListener(ConnectionEvent.FREQUENTLY_DISCONNECTED, record);
                return;
            }

            if (frequency == null || frequency == TimePeriod.UNKNOWN) {
                history.add(record);
                return;
            }

            history = new ActionHistoryStack();
            notifyListener(ConnectionEvent.ABNORMAL_DISCONNECTED, record);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchLog(createDebugLog(null, "failed to analyze gatt action,exception=" + e.toString(), LogLevel.Warning_Message, null, true));
        }
    }

    private void notifyListener(ConnectionEvent eventType, ConnectionRecord record) {
        if (this.listener == null)
            return;
        // Abnormal disconnects are reported only while the protocol is active and reconnect is
        // enabled.
        if (ConnectionEvent.ABNORMAL_DISCONNECTED == eventType) {

            if (!protocol.isActive() || !ReconnectConfig.getInstance().isReconnectEnabled()) {
                return;
            }
        }

        listener.onConnectionEvent(eventType, record, deviceInfo);
    }


    /**
     * Only PedometerSyncSession protocols are analysed; others are logged and skipped.
     */
    private boolean canReportException() {

        if (this.protocol != null && protocol instanceof PedometerSyncSession) {
            return true;
        }
        dispatchLog(createDebugLog(null, "failed to callback exception event,unsupported=" + protocol, LogLevel.Warning_Message, null, true));
        return false;
    }


    /**
     * Connected time 0 marks that the link has not yet been established in this attempt.
     */
    public void startRecord(BluetoothGatt Gatt) {
        long startConnectTime = System.currentTimeMillis();
        currentRecord = new ConnectionRecord(deviceAddress);
        currentRecord.setStartTime(startConnectTime);
        currentRecord.setState(ActionType.UNKNOWN);
        currentRecord.setConnectedTime(0);
        currentRecord.setGatt(Gatt);

    }


    public void onGattStatusChanged(BluetoothGatt gatt, int gattStatus, int connectStatus) {
        if (canReportException() == false)
            return;
        if (currentRecord == null)
            return;
        // A successful connect only stamps the connected time; classification waits for the next
        // status change.
        if (gattStatus == BluetoothGatt.GATT_SUCCESS && connectStatus == BluetoothProfile.STATE_CONNECTED) {

            currentRecord.setConnectedTime(System.currentTimeMillis());
            currentRecord.setState(ActionType.UNKNOWN);

            return;
        }
        TimePeriod period = PeriodCalculator.getPeriodSince(currentRecord.getStartTime());
        // Status 257 is treated as a resource error and keeps the existing end time and period.
        if (257 == gattStatus) {
            currentRecord.setState(ActionType.CONNECTION_ERROR);

        } else {
            currentRecord.setEndTime(System.currentTimeMillis());
            currentRecord.setPeriod(period);
            // Never connected means the attempt failed; otherwise the elapsed period grades the
            // drop: PERIOD_MAX success, PERIOD_600 short, anything else instant.
            if (currentRecord.getConnectedTime() == 0) {
                currentRecord.setState(ActionType.CONNECT_FAILURE);
            } else {
                if (TimePeriod.PERIOD_MAX == period) {
                    currentRecord.setState(ActionType.CONNECTION_SUCCESS);

                } else {
                    if (TimePeriod.PERIOD_600 == period) {
                        currentRecord.setState(ActionType.SHORT_DISCONNECT);
                    } else {
                        currentRecord.setState(ActionType.INSTANT_DISCONNECT);
                    }

                }

            }
        }

        // A copy is handed on so later changes to currentRecord do not alter the recorded event.
        ConnectionRecord newRecord = new ConnectionRecord(deviceAddress);
        newRecord.setState(currentRecord.getState());
        newRecord.setPeriod(period);
        newRecord.setEndTime(System.currentTimeMillis());
        newRecord.setStartTime(currentRecord.getStartTime());
        handleRecord(newRecord);
    }

}
