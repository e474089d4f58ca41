/*
 * Holds one anti-loss on/off flag, readable only through toString.
 */
package device.message;

public class AntilostSetting {

    //防丢开关
    private boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "AntilostMessage [enable=" + enable + "]";
    }

}
