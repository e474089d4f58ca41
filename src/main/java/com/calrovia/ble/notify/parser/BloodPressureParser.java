/*
 * Decodes a blood pressure measurement. The message starts with a flags byte and three 16-bit
 * pressures, followed by optional timestamp, pulse rate, user id and status fields. Each optional
 * field is present only when its flag bit is set, and the fields are read in that order at a
 * moving offset.
 */
package com.calrovia.ble.notify.parser;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.BloodPressureStatus;
import com.calrovia.ble.bean.DateTimeBytes;
import com.calrovia.ble.call.ByteUtils;

import java.util.UUID;

public class BloodPressureParser extends BaseParser {

    /**
     * Returns null whenever the bytes are too short for the fields the flags announce, so callers
     * never get a half-filled record.
     */
    public static BloodPressureData parseBloodPressure(byte[] bytes) {

        // Seven bytes is the fixed part: one flag byte plus systolic, diastolic and mean arterial
        // pressure at offsets 1, 3 and 5.
        if (bytes == null || bytes.length < 7) {
            return null;
        }

        BloodPressureData data = new BloodPressureData();
        byte flag = bytes[0];
        byte[] systolicArray = new byte[2];
        System.arraycopy(bytes, 1, systolicArray, 0, 2);
        data.setSystolic(ByteUtils.bytesToUnsignedShort(systolicArray));
        byte[] diastolicArray = new byte[2];
        System.arraycopy(bytes, 3, diastolicArray, 0, 2);
        data.setDiastolic(ByteUtils.bytesToUnsignedShort(diastolicArray));
        byte[] meanArterialArray = new byte[2];
        System.arraycopy(bytes, 5, meanArterialArray, 0, 2);
        data.setMeanArterialPressure(ByteUtils.bytesToUnsignedShort(meanArterialArray));

        // Bit 0 picks the unit, and bits 1 to 4 announce the optional fields. Example: flags 0x06
        // means mmHg with timestamp and pulse rate, so the message needs 7 + 7 + 2 = 16 bytes.
        boolean isKpa = (flag & 1) == 1;
        boolean hasTimeStamp = (flag & 2) == 2;
        boolean hasPulseRate = (flag & 4) == 4;
        boolean hasUserId = (flag & 8) == 8;
        boolean hasStatus = (flag & 16) == 16;

        data.setUnit("mmHg");
        if (isKpa)
            data.setUnit("kPa");

        int index = 7;

        if (hasTimeStamp) {
            if (bytes.length < index + 7) {
                return null;
            }
            byte[] timeStampArray = new byte[7];
            // Reading from fixed offset 7 matches index because the timestamp is the first
            // optional field, so index is still 7 here.
            System.arraycopy(bytes, 7, timeStampArray, 0, 7);

            index = index + 7;

            DateTimeBytes timeStamp = new DateTimeBytes(timeStampArray);
            data.setUtc(timeStamp.getUtc());
            data.setDate(timeStamp.getDate());
        }

        if (hasPulseRate) {
            if (bytes.length < index + 2) {
                return null;
            }
            byte[] pulseRateArray = new byte[2];
            System.arraycopy(bytes, index, pulseRateArray, 0, 2);
            index = index + 2;

            data.setPulseRate(ByteUtils.bytesToUnsignedShort(pulseRateArray));
        }

        if (hasUserId) {
            // The user id is a single unsigned byte, 0 to 255.
            if (bytes.length < index + 1) {
                return null;
            }
            int userId = ByteUtils.toUnsignedInt(bytes[index]);
            index = index + 1;
            data.setUserId(userId);
        }

        if (hasStatus) {
            if (bytes.length < index + 2) {
                return null;
            }
            // Status is the last field, so index is not advanced after it.
            byte[] statusArray = new byte[2];
            System.arraycopy(bytes, index, statusArray, 0, 2);
            data.setStatus(new BloodPressureStatus(statusArray));
        }

        return data;
    }

    @Override
    public void onNotify(UUID serviceUUID, byte[] value, String address) {
    }

}
