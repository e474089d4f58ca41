/*
 * Builds the command bytes that push a quiet mode setting to a device: a heart rate detection
 * switch, a start and end time, and a flag word taken from function switch settings. getData
 * writes the command code and each field in order into a big-endian buffer and returns only the
 * bytes written.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.command.CommandEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import constant.DataType;
import constant.FeatureType;

public class PushQuietModeData extends DeviceMessage {

    private boolean enableHeartRateDetection;

    private String startTime;

    private String endTime;


    private List settings;


    private int buildFlags() {

        int flags = 0;
        // Null or empty settings give 0, so the flag word is all zero.
        if (null == settings || settings.size() == 0) {
            return flags;
        }
        List<DeviceFunctionSwitchInfo> list = settings;
        for (DeviceFunctionSwitchInfo item : list) {
            if (item.getType() == FeatureType.LIFT_WRIST_POWER_SWITCH) {
                // Only the lift wrist power switch maps to a bit, bit 0; because bits are ORed,
                // one enabled entry sets it and a later disabled entry cannot clear it.
                flags = flags | ((item.isEnable() ? 1 : 0) << 0);
            }
        }

        return flags;
    }

    @Override
    public int getCmd() {
        return DataType.PUSH_QUIET_MODE.getValue();
    }

    @Override
    public byte[] getData() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) getCmd());
        byteBuffer.put((byte) (enableHeartRateDetection ? 1 : 0));
        byteBuffer.put((byte) CommandEncoder.parseHour(startTime));
        byteBuffer.put((byte) CommandEncoder.parseMinute(startTime));
        byteBuffer.put((byte) CommandEncoder.parseHour(endTime));
        byteBuffer.put((byte) CommandEncoder.parseMinute(endTime));
        byteBuffer.putInt(buildFlags());
        byteBuffer.putInt(0);
        // The buffer holds 20 bytes but only 14 are written: cmd, switch, four time bytes, the
        // flag int and a zero int, so the copy is 14 bytes long.
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    public String getEndTime() {
        return endTime;
    }

    public List getSettings() {
        return settings;
    }


    public String getStartTime() {

        return startTime;
    }

    public boolean isEnableHeartRateDetection() {
        return enableHeartRateDetection;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public void setSettings(List settings) {
        this.settings = settings;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEnableHeartRateDetection(boolean enableHeartRateDetection) {
        this.enableHeartRateDetection = enableHeartRateDetection;
    }

}
