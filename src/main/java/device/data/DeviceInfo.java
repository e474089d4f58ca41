/*
 * Holds one device's identity, versions and state as a mutable bean with no checks or locking:
 * each setter stores its argument as given and each getter returns it. Fields that were never set
 * keep Java defaults, which is null for the strings and syncTime and zero for deviceType,
 * batteryLevel and goalSteps.
 */
package device.data;

import java.util.Date;

public class DeviceInfo {
    private String serialNumber;//设备序列号
    private String fwVersion;//固件版本号
    private String hwVersion;//硬件版本
    private String mac;//MAC地址
    private String swVersion;//软件版本号
    private String name;
    private String uuid;
    private String model;
    private int deviceType;//设备类型
    private String alias;
    private Date syncTime;
    private int batteryLevel;//设备电量
    private int goalSteps;  //目标步数
    /**
     * remark is public, so callers can change it without going through setRemark; both paths write
     * the same field.
     */
    public String remark;//备注
    private String pairCode; //配对码
    private String token;
    //////////////////////////////////Setter/////////////////////////////////////////////////
    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public void setPairCode(String pairCode) {
        this.pairCode = pairCode;
    }

    public void setToken(String token) {
        this.token = token;
    }



    public int getGoalSteps() {
        return goalSteps;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored Date itself, so changing it alters this record too.
     */
    public Date getSyncTime() {
        return syncTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * No range is enforced: whatever setBatteryLevel last stored comes back, or zero if it was
     * never set.
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getUuid() {
        return uuid;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getRemark() {
        return remark;
    }



    public String getPairCode() {
        return pairCode;
    }
    public String getToken() {
        return token;
    }

    /**
     * No lower bound is checked, so a negative goal is stored as given.
     */
    public void setGoalSteps(int goalSteps) {
        this.goalSteps = goalSteps;
    }


    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * Keeps the caller's Date reference without copying it, so later changes to that Date show up
     * here.
     */
    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }


    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }


    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }


    /**
     * Any int is accepted; zero is both the default and a value a caller can set, so the two can't
     * be told apart.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }


    public void setAlias(String alias) {
        this.alias = alias;
    }


    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
