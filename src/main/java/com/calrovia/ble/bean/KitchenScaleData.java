/*
 * Describes one kitchen scale reading: weight, unit, battery, countdown, portion weight and a list
 * of status values, tagged with the internal device id and serial number. Besides getters and
 * setters it defines value equality over all eight fields, with hashCode built from the same
 * fields so equal objects always hash alike. Because every field has a setter, changing one after
 * the object is stored in a hash based collection breaks lookups for it.
 */
package com.calrovia.ble.bean;

import java.util.List;

/**
 * 厨房称数据结构
 */
public class KitchenScaleData {
    /**
     * 设备sdk内部id
     */
    private String deviceId;
    /**
     * 设备序列号(SN)
     */
    private String deviceSn;
    /**
     * 重量
     */
    private double weight;
    /**
     * 电量
     */
    private int battery;
    /**
     * 单位
     */
    private String unit;
    /**
     * 倒计时秒数
     */
    private int countDownSeconds;
    /**
     * 食物分量
     */
    private int sectionWeight;
    /**
     * 测量状态
     */
    private List measureStatus;

    public int getBattery() {
        return battery;
    }

    public int getCountDownSeconds() {
        return countDownSeconds;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public List getMeasureStatus() {
        return measureStatus;
    }

    public int getSectionWeight() {
        return sectionWeight;
    }

    public String getUnit() {
        return unit;
    }

    public double getWeight() {
        return weight;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setCountDownSeconds(int countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setMeasureStatus(List measureStatus) {
        this.measureStatus = measureStatus;
    }

    public void setSectionWeight(int sectionWeight) {
        this.sectionWeight = sectionWeight;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "KitchenScaleData [deviceId=" + deviceId + ", deviceSn=" + deviceSn + ", weight=" + weight + ", battery="
                + battery + ", unit=" + unit + ", countDownSeconds=" + countDownSeconds + ", sectionWeight="
                + sectionWeight + ", measureStaus=" + measureStatus + "]";
    }

    /**
     * Fields are compared one by one and the first difference returns false; null strings and a
     * null status list count as equal only to null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // KitchenScaleData, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        KitchenScaleData other = (KitchenScaleData) obj;
        if (battery != other.battery) {
            return false;
        }
        if (countDownSeconds != other.countDownSeconds) {
            return false;
        }
        if (deviceId == null) {
            if (other.deviceId != null) {
                return false;
            }
        } else if (!deviceId.equals(other.deviceId)) {
            return false;
        }
        if (deviceSn == null) {
            if (other.deviceSn != null) {
                return false;
            }
        } else if (!deviceSn.equals(other.deviceSn)) {
            return false;
        }
        if (measureStatus == null) {
            if (other.measureStatus != null) {
                return false;
            }
        } else if (!measureStatus.equals(other.measureStatus)) {
            return false;
        }
        if (sectionWeight != other.sectionWeight) {
            return false;
        }
        if (unit == null) {
            if (other.unit != null) {
                return false;
            }
        } else if (!unit.equals(other.unit)) {
            return false;
        }
        // Comparing raw bits makes two NaN weights equal and tells 0.0 apart from -0.0, matching
        // how hashCode treats the weight.
        if (Double.doubleToLongBits(weight) != Double.doubleToLongBits(other.weight)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is added after multiplying the running result by 31, with null references
        // counting as 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + battery;
        result = prime * result + countDownSeconds;
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result = prime * result + ((deviceSn == null) ? 0 : deviceSn.hashCode());
        result = prime * result + ((measureStatus == null) ? 0 : measureStatus.hashCode());
        result = prime * result + sectionWeight;
        result = prime * result + ((unit == null) ? 0 : unit.hashCode());
        long temp;
        temp = Double.doubleToLongBits(weight);
        // XOR of the high and low halves folds the 64-bit pattern into an int; for a weight of 1.0
        // the bits are 0x3FF0000000000000 and the folded value is 0x3FF00000.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
