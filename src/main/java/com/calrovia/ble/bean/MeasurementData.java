package com.calrovia.ble.bean;

import com.calrovia.ble.callback2.AbstractDeviceWorker;

import java.util.List;
import java.util.UUID;

import constant.ConnectionState;
import constant.DataType;
import constant.SportType;
import constant.UserInfoResult;

/**
 * What a device worker hands to the session manager's handler: the device, the kind of data and the data itself
 * (the raw hex text of a packet, a parsed bean, a user list or a connection state change), and for parsing the
 * sport type it belongs to.
 */
public class MeasurementData {

    /**
     * The device the data belongs to; macAddress is kept beside it as its own field.
     */
    private LsDeviceInfo deviceInfo;
    private String macAddress;
    private DataType dataType;
    /**
     * What this holds depends on dataType, so read dataType before casting it.
     */
    private Object deviceData;
    private String extraInfo;
    /**
     * Either hex text or the bytes of a characteristic, so check its type before casting.
     */
    private Object rawData;
    /**
     * The worker that handed this over.
     */
    private AbstractDeviceWorker session;
    private SportType sportType;
    private UserInfoResult userInfo;
    /**
     * The service and characteristic a packet came from, when it came from one.
     */
    private UUID serviceUuid;
    private UUID characteristicUuid;
    /**
     * A raw list whose element type follows dataType, such as a list of users.
     */
    private List dataList;
    /**
     * Filled for a connection state change.
     */
    private ConnectionState connectionState;

    public LsDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(LsDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public Object getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(Object deviceData) {
        this.deviceData = deviceData;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /** The packet as the worker got it: hex text for the parsers, or the bytes of a characteristic. */
    public Object getRawData() {
        return rawData;
    }

    public void setRawData(Object rawData) {
        this.rawData = rawData;
    }

    public AbstractDeviceWorker getSession() {
        return session;
    }

    public void setSession(AbstractDeviceWorker session) {
        this.session = session;
    }

    public SportType getSportType() {
        return sportType;
    }

    public UserInfoResult getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoResult userInfo) {
        this.userInfo = userInfo;
    }

    public void setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }
}
