package com.calrovia.ble.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device as the SDK knows it from its scan advertisement and pairing: name, MAC address, broadcast id, device id
 * and serial, device type code ("01" weight scale, "02" fat scale, "03" height, "04" pedometer, "08" blood pressure,
 * "09" kitchen scale), the protocol name (a ProtocolType constant's name), model and the pairing results (user number,
 * password). Some fields are read under two names by different parts of the SDK.
 */
public class LsDeviceInfo implements Parcelable {

    public static final Parcelable.Creator<LsDeviceInfo> CREATOR = new LsDeviceInfoCreator();

    private String deviceName;
    private String macAddress;
    private String broadcastId;
    private String deviceId;
    private String deviceSn;
    private String deviceType;
    private String protocolType;
    private String modelNumber;
    private String password;
    private int deviceUserNumber;
    private int registerStatus;
    /** The user settings to write to a scale when it pairs. */
    private WeightUserInfo weightUserInfo;
    /** The unit a blood pressure monitor shows ("MMHG" or "KPA"). */
    private String deviceUnit;
    /** How many users a scale holds. */
    private int userCount;
    /** The key a band gave at pairing (A6 auth). */
    private String authKey;
    /** Paired before on this phone: a reconnect refreshes the device's cached services. */
    private boolean remembered;
    /** The device asks for Android bonding. */
    private boolean bondRequired;

    public LsDeviceInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go into both at the same
     * place, or every field after it shifts.
     */
    LsDeviceInfo(Parcel in) {
        deviceName = in.readString();
        macAddress = in.readString();
        broadcastId = in.readString();
        deviceId = in.readString();
        deviceSn = in.readString();
        deviceType = in.readString();
        protocolType = in.readString();
        modelNumber = in.readString();
        password = in.readString();
        deviceUserNumber = in.readInt();
        registerStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(macAddress);
        dest.writeString(broadcastId);
        dest.writeString(deviceId);
        dest.writeString(deviceSn);
        dest.writeString(deviceType);
        dest.writeString(protocolType);
        dest.writeString(modelNumber);
        dest.writeString(password);
        dest.writeInt(deviceUserNumber);
        dest.writeInt(registerStatus);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Same field as getDeviceName. Different parts of the SDK read it under each name.
     */
    public String getName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * getMacAddress, getAddress and getMac all return the same field.
     */
    public String getAddress() {
        return macAddress;
    }

    public String getMac() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Same field as setMacAddress.
     */
    public void setMac(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    /**
     * Same field as getBroadcastId, with the other capitalisation.
     */
    public String getBroadcastID() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Returns the two-digit type code, such as "08", not the model. The model comes from
     * getDeviceModel.
     */
    public String getModelCode() {
        return deviceType;
    }

    /**
     * Also the type code, the same field as getDeviceType.
     */
    public String getProductType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    /**
     * Same field as getProtocolType, a ProtocolType constant's name.
     */
    public String getProtocolName() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Returns modelNumber, which setModelNumber sets.
     */
    public String getDeviceModel() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getDeviceUserNumber() {
        return deviceUserNumber;
    }

    public void setDeviceUserNumber(int deviceUserNumber) {
        this.deviceUserNumber = deviceUserNumber;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public WeightUserInfo getWeightUserInfo() {
        return weightUserInfo;
    }

    public String getDeviceUnit() {
        return deviceUnit;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public boolean isRemembered() {
        return remembered;
    }

    public boolean isBondRequired() {
        return bondRequired;
    }

    @Override
    public String toString() {
        // deviceSn, password and registerStatus are left out of this text.
        return "LsDeviceInfo{name=" + deviceName + ", mac=" + macAddress + ", broadcastId=" + broadcastId + ", deviceId="
                + deviceId + ", type=" + deviceType + ", protocol=" + protocolType + ", model=" + modelNumber
                + ", userNumber=" + deviceUserNumber + "}";
    }
}
