/*
 * Holds a heart-rate detection switch plus start and end times, kept as strings with no format
 * check. Each setter locks the instance, and the values are read only through toString.
 */
package device.message;

public class HeartRateDetectionSetting {
    /**
     * 开启心率检测
     */
    private boolean enableSwitch;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;

    public synchronized void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public synchronized void setEnableSwitch(boolean enableSwitch) {
        this.enableSwitch = enableSwitch;
    }

    public synchronized void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "HeartRateDetectionSetting [enableSwitch=" + enableSwitch + ", startTime=" + startTime + ", endTime=" + endTime + "]";
    }
}
