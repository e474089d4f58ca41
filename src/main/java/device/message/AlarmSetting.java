/*
 * Collects an alarm on/off flag and a raw List of alarm clocks. There are setters only, so the
 * values can be read back only through toString.
 */
package device.message;

import java.util.List;

public class AlarmSetting {

    /**
     * 是否开启闹钟
     */
    private boolean enable;
    /**
     * 闹钟列表
     */
    private List alarmClocks;

    public void setAlarmClocks(List alarmClocks) {
        this.alarmClocks = alarmClocks;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "PedometerAlarmClockSetting [enable=" + enable + ", alarmClocks=" + alarmClocks + "]";
    }
}
