/*
 * Holds a sedentary-reminder flag and a raw List of reminder entries. With setters only, toString,
 * labelled PedometerSedentarySetting, is the only reader.
 */
package device.message;

import java.util.List;

public class SedentarySetting {
    /**
     * 是否开启久坐提醒
     */
    private boolean enable;
    /**
     * 久坐提醒信息
     */
    private List sedentaryInfos;

    public void setSedentaryInfos(List sedentaryInfos) {
        this.sedentaryInfos = sedentaryInfos;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "PedometerSedentarySetting [enable=" + enable + ", sedentaryInfos=" + sedentaryInfos + "]";
    }
}
