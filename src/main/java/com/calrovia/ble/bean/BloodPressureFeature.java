/*
 * Decodes a blood pressure feature bit field into six boolean capability flags. The constructor
 * reads the bytes as a little-endian short through ByteUtils and tests one bit per flag. After
 * that the flags are plain properties that setters can overwrite without touching any byte data.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.call.ByteUtils;

import java.nio.ByteOrder;

public class BloodPressureFeature {
    /**
     * 支持体动检测
     */
    private boolean supportBodyMovement;
    /**
     * 是否支持袖套脱落检测
     */
    private boolean supportCuffFit;
    /**
     * 是否支持非规律脉搏
     */
    private boolean supportIrregularPulse;
    /**
     * 是否支持脉搏范围
     */
    private boolean supportPulseRateRange;
    /**
     * 是否支持测量位置
     */
    private boolean supportMeasurementPosition;
    /**
     * 是否支持多用户绑定
     */
    private boolean supportMultipleBond;

    /**
     * Example: a value of 0x0005 sets bits 0 and 2, so only body movement and irregular pulse
     * support become true; bits above 0x20 are ignored.
     */
    public BloodPressureFeature(byte[] feature){
        short value = ByteUtils.toShort(feature, ByteOrder.LITTLE_ENDIAN);
        // Each test masks one bit and compares the result with that same mask, so it is true only
        // when the bit is set; a negative short still works because masking keeps the low bits
        // after promotion to int.
        supportBodyMovement = (value & 0x01) == 1;
        supportCuffFit = (value & 0x02) == 2;
        supportIrregularPulse = (value & 0x04) == 4;
        supportPulseRateRange = (value & 0x08) == 8;
        supportMeasurementPosition = (value & 0x10) == 16;
        supportMultipleBond = (value & 0x20) == 32;
    }

    public boolean isSupportBodyMovement() {
        return supportBodyMovement;
    }

    public boolean isSupportCuffFit() {
        return supportCuffFit;
    }

    public boolean isSupportIrregularPulse() {
        return supportIrregularPulse;
    }

    public boolean isSupportMeasurementPosition() {
        return supportMeasurementPosition;
    }

    public boolean isSupportMultipleBond() {
        return supportMultipleBond;
    }

    public boolean isSupportPulseRateRange() {
        return supportPulseRateRange;
    }

    /**
     * Setters only change the stored flag and re-encode nothing, so a changed object no longer
     * mirrors the bytes it was built from.
     */
    public void setSupportBodyMovement(boolean supportBodyMovement) {
        this.supportBodyMovement = supportBodyMovement;
    }

    public void setSupportCuffFit(boolean supportCuffFit) {
        this.supportCuffFit = supportCuffFit;
    }

    public void setSupportIrregularPulse(boolean supportIrregularPulse) {
        this.supportIrregularPulse = supportIrregularPulse;
    }

    public void setSupportMeasurementPosition(boolean supportMeasurementPosition) {
        this.supportMeasurementPosition = supportMeasurementPosition;
    }

    public void setSupportMultipleBond(boolean supportMultipleBond) {
        this.supportMultipleBond = supportMultipleBond;
    }

    public void setSupportPulseRateRange(boolean supportPulseRateRange) {
        this.supportPulseRateRange = supportPulseRateRange;
    }

    @Override
    public String toString() {
        return "BloodPressureFeature [isSupportBodyMovement=" + supportBodyMovement + ", isSupportCuffFit="
                + supportCuffFit + ", isSupportIrregularPulse=" + supportIrregularPulse + ", isSupportPulseRateRange="
                + supportPulseRateRange + ", isSupportMeasurementPosition=" + supportMeasurementPosition
                + ", isSupportMultipleBond=" + supportMultipleBond + "]";
    }
}
