/*
 * Mutable record of one connection attempt to a device, keyed by its address. The constructor sets
 * every timestamp to 0, the action type and period to UNKNOWN, and the GATT handle to null;
 * setters then fill them in. Only the action type and the three timestamps can be read back. The
 * GATT handle, period and appearedTimes show up only in toString.
 */
package ble.action;

import android.bluetooth.BluetoothGatt;

import period.TimePeriod;

public class GattAction {
    private ActionType actionType;
    private int appearedTimes;
    private BluetoothGatt gatt;
    /**
     * A timestamp of 0 means not yet set. ConnectionUtils.getTimePeriod returns UNKNOWN for a
     * start time of 0, so passing it an unset time yields UNKNOWN rather than a bucket.
     */
    private long connectRequestTime;
    private long connectSuccessTime;
    private long disconnectTime;
    private String macAddress;
    private TimePeriod timePeriod;

    public GattAction(String macAddress) {
        this.macAddress = macAddress;
        this.gatt = null;
        this.connectRequestTime = 0L;
        this.connectSuccessTime = 0L;
        this.disconnectTime = 0L;
        this.timePeriod = TimePeriod.UNKNOWN;
        this.actionType = ActionType.UNKNOWN;
        this.appearedTimes = 0;
    }

    public long getConnectRequestTime() {
        return this.connectRequestTime;
    }

    public void setConnectRequestTime(long time) {
        this.connectRequestTime = time;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public void setTimePeriod(TimePeriod timePeriod) {
        this.timePeriod = timePeriod;
    }

    public long getConnectSuccessTime() {
        return this.connectSuccessTime;
    }

    public void setConnectSuccessTime(long time) {
        this.connectSuccessTime = time;
    }

    public long getDisconnectTime() {
        return this.disconnectTime;
    }

    public void setDisconnectTime(long time) {
        this.disconnectTime = time;
    }

    public ActionType getActionType() {
        return this.actionType;
    }

    @Override
    public String toString() {
        return "BluetoothGattAction [macAddress=" + this.macAddress + ", gatt=" + this.gatt + ", connectRequestTime=" + this.connectRequestTime + ", connectSuccessTime=" + this.connectSuccessTime + ", disconnectTime=" + this.disconnectTime + ", timePeriod=" + this.timePeriod + ", actionType=" + this.actionType + ", appearedTimes=" + this.appearedTimes + "]";
    }
}
