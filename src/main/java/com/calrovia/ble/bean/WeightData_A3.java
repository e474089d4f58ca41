package com.calrovia.ble.bean;

import android.os.Parcel;

/**
 * A weighing from an A3 fat scale: the A2 reading (weight, date, fat ratios, statuses) plus the impedance the scale
 * measured, the UTC seconds of the weighing, the body fat it reports and its weight status.
 */
public class WeightData_A3 extends WeightData_A2 {

    /**
     * What Android uses to read this class, not an A2 reading, back from a Parcel.
     */
    public static final Creator<WeightData_A3> CREATOR = new WeightDataA3Creator();

    private double impedance;
    private long utc;
    private double bodyFat;
    private int bodyWeightStatus;

    public WeightData_A3() {
        super();
    }

    /**
     * The A2 fields come first, then these four in the order writeToParcel writes them; change one
     * side and the values shift.
     */
    WeightData_A3(Parcel in) {
        super(in);
        impedance = in.readDouble();
        utc = in.readLong();
        bodyFat = in.readDouble();
        bodyWeightStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(impedance);
        dest.writeLong(utc);
        dest.writeDouble(bodyFat);
        dest.writeInt(bodyWeightStatus);
    }

    public double getImpedance() {
        return impedance;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(double bodyFat) {
        this.bodyFat = bodyFat;
    }

    public int getBodyWeightStatus() {
        return bodyWeightStatus;
    }

    public void setBodyWeightStatus(int bodyWeightStatus) {
        this.bodyWeightStatus = bodyWeightStatus;
    }

    /** The body fat of an A2 reading: its fat ratio when the impedance status says the impedance was good (0). */
    public double computeFatRatio(int impedanceStatus) {
        // Any nonzero status gives 0, e.g. status 0 with ratio 22.5 gives 22.5, status 1 gives 0.
        return impedanceStatus == 0 ? getBodyFatRatio() : 0;
    }

    /** The weight status of an A2 reading: 0 stable, 1 still changing. */
    public int computeBodyWeightStatus(int weightStatus) {
        // Every nonzero status becomes 1, e.g. 0 gives 0 and 2 gives 1.
        return weightStatus == 0 ? 0 : 1;
    }

    @Override
    public String toString() {
        return "WeightData_A3 [" + super.toString() + ", impedance=" + impedance + ", utc=" + utc + ", bodyFat=" + bodyFat
                + ", bodyWeightStatus=" + bodyWeightStatus + "]";
    }
}
