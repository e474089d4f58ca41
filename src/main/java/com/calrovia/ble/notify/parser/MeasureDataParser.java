/*
 * Turns raw characteristic values into measurement records, chosen by the device's model code and,
 * for scales, by protocol name and characteristic UUID. Each record is stamped with the device's
 * serial, broadcast id and device id, then handed to the listener's onParsed. Some scale readings
 * arrive in two notifications, so the last weight record is kept in lastWeightA2 or lastWeightA3
 * and merged with the following fat notification. Failures and dropped readings go to dispatchLog
 * rather than to the listener.
 */
package com.calrovia.ble.notify.parser;

import android.text.TextUtils;

import com.calrovia.ble.bean.BloodPressureData;
import com.calrovia.ble.bean.HeightData;
import com.calrovia.ble.bean.KitchenScaleData;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.WeightData_A2;
import com.calrovia.ble.bean.WeightData_A3;
import com.calrovia.ble.call.DataParser;
import com.calrovia.ble.log.Logger2;
import com.calrovia.ble.callback.log.level.LogLevel;
import com.calrovia.ble.command.BleConstants;

import java.util.UUID;

import model.ProtocolType;

public class MeasureDataParser extends BaseParser {
    private DataCallback listener;
    /**
     * Supplies the model code, protocol name and ids that steer and stamp every parse; without it
     * parseDeviceData only logs.
     */
    private LsDeviceInfo deviceInfo;
    /**
     * The last A3 weight read from the append-measure characteristic, needed when its fat
     * notification arrives later.
     */
    private WeightData_A3 lastWeightA3;
    /**
     * The last A2-layout weight record, used both by A2 scales and by A3 scales sending on the A2
     * characteristics; fat notifications on the A2 fat characteristic build on it.
     */
    private WeightData_A2 lastWeightA2;

    public MeasureDataParser(String ble_address, DataCallback listener) {
    }

    /**
     * Both cached weights start empty, so a fat notification arriving before any weight has no
     * base record to merge with.
     */
    public MeasureDataParser(LsDeviceInfo info, DataCallback listener) {
        this.deviceInfo = info;
        this.listener = listener;
        lastWeightA2 = null;
        lastWeightA3 = null;
    }

    /**
     * Delivers a result only when both the result and the listener exist; otherwise it logs a
     * warning under the device name, so dropped results stay visible in the log.
     */
    private void callbackResult(Object data) {
        if (data == null) {
            dispatchLog(createDebugLog(getDeviceName(), "failed to call back parse result,is null...", LogLevel.Warning_Message, null, true));
        } else if (listener == null) {
            dispatchLog(createDebugLog(getDeviceName(), "failed to call back parse result,no listener...", LogLevel.Warning_Message, null, true));
        } else {
            listener.onParsed(getDeviceName(), data);
        }
    }

    @Override
    public void onNotify(UUID serviceUUID, byte[] value, String address) {
    }

    /**
     * Dispatches on model code: 04 goes to parsePedometerData, 03 to parseHeightData, 01 to the A2
     * weight parsers, 02 to the A3 or generic fat paths, 08 to parseBloodPressureData and 09 to
     * parseKitchenScaleData. Branches that return early either wait for a follow-up notification
     * or ignore the characteristic.
     */
    public void parseDeviceData(byte[] value, UUID characteristUUUID) {
        String message = "";
        LogLevel level = LogLevel.Warning_Message;
        if (value == null) {
            message = "failed to parse device data,is null";
        } else if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getModelCode())) {
            message = "failed to parse device data,no device...." + deviceInfo;
        } else {
            String modeCode = deviceInfo.getModelCode();
            Object data = null;
            if (modeCode.equals("04")) {
                PedometerData pedometerData = DataParser.parsePedometerData(value);
                pedometerData.setDeviceSn(deviceInfo.getDeviceSn());
                pedometerData.setBroadcastId(deviceInfo.getBroadcastId());
                pedometerData.setDeviceId(deviceInfo.getDeviceId());
                data = pedometerData;
            } else if (modeCode.equals("03")) {
                HeightData heightData = DataParser.parseHeightData(value);
                heightData.setDeviceSn(deviceInfo.getDeviceSn());
                heightData.setBroadcastId(deviceInfo.getBroadcastId());
                heightData.setDeviceId(deviceInfo.getDeviceId());
                data = heightData;
            } else if (modeCode.equals("01")) {
                // An A2 weight without an append measurement is complete and delivered now; one
                // with an append measurement is only cached and waits for the fat characteristic.
                if (BleConstants.WEIGHT_MEASURE_UUID.equals(characteristUUUID)) {
                    lastWeightA2 = DataParser.parseWeightA2(value);
                    if (lastWeightA2 != null && !lastWeightA2.getHasAppendMeasurement()) {
                        Logger2.log(this, "Weight(A2) measure data-no fat data", 3);
                        data = lastWeightA2;
                        lastWeightA2.setDeviceSn(deviceInfo.getDeviceSn());
                        lastWeightA2.setBroadcastId(deviceInfo.getBroadcastId());
                        lastWeightA2.setDeviceId(deviceInfo.getDeviceId());
                    } else {
                        return;
                    }
                } else if (BleConstants.WEIGHT_FAT_UUID.equals(characteristUUUID)) {
                    // The fat value is merged with the cached weight by parseWeightA2Fat; the
                    // cache is not cleared here, so it stays available for later fat
                    // notifications.
                    Logger2.log(this, "Weight(A2) measure data-has fat data", 3);
                    WeightData_A2 fatData = DataParser.parseWeightA2Fat(lastWeightA2, value);
                    data = fatData;
                    fatData.setDeviceSn(deviceInfo.getDeviceSn());
                    fatData.setBroadcastId(deviceInfo.getBroadcastId());
                    fatData.setDeviceId(deviceInfo.getDeviceId());
                } else {
                    return;
                }
            } else if (modeCode.equals("02")) {
                // A3 and A3_1 devices may report on the A3 characteristics (append and fat
                // measure) or on the A2 ones; each path returns a WeightData_A3.
                if (ProtocolType.A3.toString().equalsIgnoreCase(deviceInfo.getProtocolName()) || ProtocolType.A3_1.toString().equalsIgnoreCase(deviceInfo.getProtocolName())) {
                    if (BleConstants.APPEND_MEASURE_UUID.equals(characteristUUUID)) {
                        lastWeightA3 = DataParser.parseWeightA3(value);
                        if (lastWeightA3 != null) {
                            lastWeightA3.setDeviceSn(deviceInfo.getDeviceSn());
                            lastWeightA3.setBroadcastId(deviceInfo.getBroadcastId());
                            lastWeightA3.setDeviceId(deviceInfo.getDeviceId());
                            Logger2.log(this, "Weight(A3) measure data-has append measurement ?" + lastWeightA3.getHasAppendMeasurement() + ";impedance=" + lastWeightA3.getImpedance(), 1);


                            // Positive impedance together with the append flag means body
                            // composition follows on the fat characteristic, so delivery waits;
                            // otherwise the weight alone is the result.
                            if (lastWeightA3.getImpedance() > 0 && lastWeightA3.getHasAppendMeasurement()) {
                                Logger2.log(this, "has append measure data,wait for 0x8a22", 1);
                                return;
                            } else {
                                Logger2.log(this, "no append measure data,return measure data from 0x8a24", 1);
                                data = lastWeightA3;
                            }
                        } else {
                            return;
                        }
                    } else if (BleConstants.FAT_MEASURE_UUID.equals(characteristUUUID)) {
                        // Without a cached A3 weight there is nothing to merge, so the fat value
                        // is dropped without a log.
                        if (lastWeightA3 == null) {
                            return;
                        }
                        Logger2.log(this, "Weight(A3) measure data-has fat data ?" + lastWeightA3.getHasAppendMeasurement() + ";", 3);
                        WeightData_A3 fatData = DataParser.parseWeightA3Fat(lastWeightA3, value);
                        data = fatData;
                        fatData.setDeviceSn(deviceInfo.getDeviceSn());
                        fatData.setBroadcastId(deviceInfo.getBroadcastId());
                        fatData.setDeviceId(deviceInfo.getDeviceId());


                        Logger2.log(this, "return measure data from 0x8a22", 1);
                        // The merged record is delivered only when the cached weight had an append
                        // measurement and a positive body fat ratio; otherwise it is logged as a
                        // repeat and dropped.
                        if (!(lastWeightA3.getHasAppendMeasurement() && lastWeightA3.getBodyFatRatio() > 0)) {
                            message = "no permission to callback the same weight data >>" + fatData.getWeight() + "; utc=" + fatData.getUtc();
                            dispatchLog(createDebugLog(deviceInfo.getName(), message, LogLevel.Warning_Message, null, true));
                            return;
                        }
                    } else if (BleConstants.WEIGHT_MEASURE_UUID.equals(characteristUUUID)) {
                        // This is an A3 device sending the A2 layout. The A2 record is parsed and
                        // cached, and when it carries no append measurement its date, weight,
                        // resistance and visceral fat are copied into a new A3 record.
                        lastWeightA2 = DataParser.parseWeightA2(value);
                        if (lastWeightA2 != null && !lastWeightA2.getHasAppendMeasurement()) {
                            Logger2.log(this, "Weight(A3) measure data-no fat data", 3);
                            
                            WeightData_A3 weightData = new WeightData_A3();
                            data = weightData;
                            weightData.setDate(lastWeightA2.getDate());
                            weightData.setWeight(lastWeightA2.getWeight());
                            weightData.setResistance2(lastWeightA2.getResistance2());
                            weightData.setVisceralFatLevel(lastWeightA2.getVisceralFatLevel());
                            // The new A3 record computes body fat and weight status itself from
                            // the A2 impedance status and weight status codes.
                            weightData.setBodyFat(weightData.computeFatRatio(lastWeightA2.getImpedanceStatus()));
                            weightData.setBodyWeightStatus(weightData.computeBodyWeightStatus(lastWeightA2.getWeightStatus()));
                            weightData.setDeviceSn(deviceInfo.getDeviceSn());
                            weightData.setBroadcastId(deviceInfo.getBroadcastId());
                            weightData.setDeviceId(deviceInfo.getDeviceId());
                        } else {
                            return;
                        }
                    } else if (BleConstants.WEIGHT_FAT_UUID.equals(characteristUUUID)) {
                        Logger2.log(this, "Weight(A2) measure data-has fat data", 3);
                        // Fat values are combined with the cached A2 weight if one exists; without
                        // it, the A3 record carries only the fat fields.
                        WeightData_A2 fatData = DataParser.parseWeightA2Fat(lastWeightA2, value);
                        WeightData_A3 weightData = new WeightData_A3();
                        if (lastWeightA2 != null) {
                            weightData.setDate(lastWeightA2.getDate());
                            weightData.setWeight(lastWeightA2.getWeight());
                            weightData.setResistance2(lastWeightA2.getResistance2());
                            weightData.setVisceralFatLevel(lastWeightA2.getVisceralFatLevel());
                            weightData.setBodyFat(weightData.computeFatRatio(lastWeightA2.getImpedanceStatus()));
                            weightData.setBodyWeightStatus(weightData.computeBodyWeightStatus(lastWeightA2.getWeightStatus()));
                        }
                        weightData.setBasalMetabolism(fatData.getBasalMetabolism());
                        weightData.setBodyFatRatio(fatData.getBodyFatRatio());
                        weightData.setBodyWaterRatio(fatData.getBodyWaterRatio());
                        weightData.setBoneDensity(fatData.getBoneDensity());
                        weightData.setMuscleMassRatio(fatData.getMuscleMassRatio());
                        weightData.setDeviceSn(deviceInfo.getDeviceSn());
                        weightData.setBroadcastId(deviceInfo.getBroadcastId());
                        weightData.setDeviceId(deviceInfo.getDeviceId());
                        // This branch delivers its result and returns, so it skips the shared
                        // callback at the end of the method.
                        callbackResult(weightData);
                        return;
                    } else {
                        return;
                    }
                } else if (ProtocolType.GENERIC_FAT.toString().equalsIgnoreCase(deviceInfo.getProtocolName())) {
                    if (BleConstants.WEIGHT_MEASURE_UUID.equals(characteristUUUID)) {
                        Logger2.log(this, "Fat(Generic_fat) measure data...", 3);
                        // Generic fat scales send the whole reading in one notification, so it is
                        // delivered at once and also cached as lastWeightA2.
                        lastWeightA2 = DataParser.parseGenericFat(value);
                        lastWeightA2.setDeviceSn(deviceInfo.getDeviceSn());
                        lastWeightA2.setBroadcastId(deviceInfo.getBroadcastId());
                        lastWeightA2.setDeviceId(deviceInfo.getDeviceId());
                        data = lastWeightA2;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else if (modeCode.equals("08")) {
                BloodPressureData bloodPressureData = DataParser.parseBloodPressureData(value);
                bloodPressureData.setDeviceSn(deviceInfo.getDeviceSn());
                bloodPressureData.setBroadcastId(deviceInfo.getBroadcastId());
                bloodPressureData.setDeviceId(deviceInfo.getDeviceId());
                data = bloodPressureData;
            } else if (modeCode.equals("09")) {
                // Kitchen scale records are stamped with device id and serial only, not with a
                // broadcast id.
                KitchenScaleData kitchenScaleData = DataParser.parseKitchenScaleData(value);
                kitchenScaleData.setDeviceId(deviceInfo.getDeviceId());
                kitchenScaleData.setDeviceSn(deviceInfo.getDeviceSn());
                data = kitchenScaleData;
            } else {
                // Unknown model codes are ignored without logging.
                return;
            }
            callbackResult(data);
            return;
        }
        // Reached only when the value is null or the device info or its model code is missing;
        // every other path has returned already.
        dispatchLog(createDebugLog(getDeviceName(), message, level, null, true));

    }

    /**
     * Null-safe device name for log entries, since deviceInfo may be null.
     */
    private String getDeviceName() {
        return deviceInfo == null ? null : deviceInfo.getName();
    }

}
