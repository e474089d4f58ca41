/*
 * Has the same field set and bean behavior as MeasureRecord, but as a separate type: status,
 * index, flag, mode and level ints, a double measureValue and a Date measureTime, each stored and
 * returned unchanged.
 */
package device.data;

import java.util.Date;

public class MeasureSnapshot {
    private int status;
    private Date measureTime;

    private int index;
    private int flag;
    private double measureValue;
    private int mode;
    private int level;
    public int getStatus() {
        return status;
    }
    /**
     * The stored Date itself is returned, so a caller that modifies it changes the snapshot.
     */
    public Date getMeasureTime() {
        return measureTime;
    }
    public int getIndex() {
        return index;
    }
    public int getFlag() {
        return flag;
    }
    public double getMeasureValue() {
        return measureValue;
    }
    public int getMode() {
        return mode;
    }
    public int getLevel() {
        return level;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    /**
     * Any double, including NaN or a negative value, is kept as given.
     */
    public void setMeasureValue(double measureValue) {
        this.measureValue = measureValue;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    public void setLevel(int level) {
        this.level = level;
    }
}
