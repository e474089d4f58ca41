/*
 * Holds twelve string fields, each with a plain getter and setter that store and return the
 * reference unchanged, with no checks, defaults or derived values.
 */
package com.dortano.multicriteriasdk.entity;

/**
 * A device log entry the SDK uploads to its cloud.
 */
public class LogRequest implements com.dortano.multicriteriasdk.utils.JsonInterface {
    /**
     * Every field starts null, so a caller who fills only some of them leaves the rest null.
     */
    private String mac;
    private String protocolCode;
    private String sn;
    private String uuid;
    private String accessToken;
    /**
     * msg holds the free text of the entry, kept exactly as the caller sets it.
     */
    private String msg;
    private String appKey;
    /**
     * statusCode is a String rather than a number, so any text the caller gives is kept as it is.
     */
    private String statusCode;
    /**
     * osVersion, mobileManufacturer and mobileType describe the phone. The caller sets them like
     * the other fields, since nothing here fills them.
     */
    private String osVersion;
    private String mobileManufacturer;
    private String mobileType;
    private String sdkVersion;

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getProtocolCode() { return protocolCode; }
    public void setProtocolCode(String protocolCode) { this.protocolCode = protocolCode; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getStatusCode() { return statusCode; }
    public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
    public String getOsVersion() { return osVersion; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public String getMobileManufacturer() { return mobileManufacturer; }
    public void setMobileManufacturer(String mobileManufacturer) { this.mobileManufacturer = mobileManufacturer; }
    public String getMobileType() { return mobileType; }
    public void setMobileType(String mobileType) { this.mobileType = mobileType; }
    public String getSdkVersion() { return sdkVersion; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
}
