/*
 * Chooses the handler factory for a device from its data protocol code, so the BLE layer gets a
 * BleOperatorFactory that matches that device's protocol. The one static method matches the code
 * against a fixed table of string literals. It passes creation to a device-family factory,
 * together with the shared BleManager and the device itself. Codes missing from the table make it
 * throw EasyBleException instead of returning null, so callers get either a factory or an
 * exception.
 */
package com.dortano.multicriteriasdk.msg;

import androidx.annotation.NonNull;

import com.dortano.multicriteriasdk.blebooth.BleManager;
import com.dortano.multicriteriasdk.blebooth.BleOperator;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.anwen.AnwenHandlerFactory;
import com.dortano.multicriteriasdk.msg.cardiocbek.CardioChekHandler;
import com.dortano.multicriteriasdk.msg.eaka.EaKaHandler;
import com.dortano.multicriteriasdk.msg.emp.UrinalysisMsgFactory;
import com.dortano.multicriteriasdk.msg.goldaq.GoldAqMsgFactory;
import com.dortano.multicriteriasdk.msg.goldaqair.GoldAqairMessageFactory;
import com.dortano.multicriteriasdk.msg.hpalc.HpalcMessageFactory;
import com.dortano.multicriteriasdk.msg.lefohengqi.LefohengqiMessageFactory;
import com.dortano.multicriteriasdk.msg.maibobo.MaiboboBleDeviceFactory;
import com.dortano.multicriteriasdk.msg.medxing.OximeterMessageFactory;
import com.dortano.multicriteriasdk.msg.medxing.ThermometerMessageFactory;
import com.dortano.multicriteriasdk.msg.hba1c.PchProtocolFactory;
import com.dortano.multicriteriasdk.msg.printer.PrinterTaskFactory;
import com.dortano.multicriteriasdk.msg.spo.SpoMessageFactory;
import com.dortano.multicriteriasdk.msg.sxl.SxlMessageFactory;
import com.dortano.multicriteriasdk.msg.glucoseuric.MeterProtocolFactory;
import com.dortano.multicriteriasdk.msg.urion.UrionBloodPressureFactory;
import com.dortano.multicriteriasdk.msg.weight.WeightHeightScaleFactory;
import com.dortano.multicriteriasdk.msg.weight.WeightMsgHandlerFactory;
import com.dortano.multicriteriasdk.msg.weight.WeightScaleFactory;
import com.dortano.multicriteriasdk.msg.wlone.GlucoseMsgHandlerFactory;
import com.dortano.multicriteriasdk.msg.yukang.BloodPressureMessageFactory;
import com.dortano.multicriteriasdk.msg.zhenrui.TrueMetrixAirHandler;

import bloodoxygen.DrO2OximeterHandler;
import app.ble.ExergenDeviceFactory;
import app.ruler.RulerDetectorFactory;
import app.device.HxjSpirometerHandler;
import device.oximeter.OximeterHandler;

public class DeviceMsgFactory {

    /**
     * Returns whatever the matched family factory returns and keeps no state of its own, so it can
     * be called once for each device. The bleManager argument is not checked here and is passed
     * unchanged to the chosen factory.
     */
    public static BleOperator.BleOperatorFactory createProtocolHandler(final BleManager bleManager,
                                                                       @NonNull SNDevice device) throws EasyBleException {
       // A string switch matches exactly and is case-sensitive, so a code that differs only in
       // case or spacing falls to the default branch. A null protocol code makes the switch throw
       // NullPointerException before any case is tried.
       switch (device.getDataProtocolCode()){
           case "ug_11_ble":
               return MeterProtocolFactory.create(bleManager, device);
            case "sino_standard_ble_01":
                    return HpalcMessageFactory.forDevice(bleManager, device);
            // Both codes fall through to one factory call, as do the pairs at the two later shared
            // cases. The device object passed on still carries its own code.
            case "pch_100_ble":
            case "pch_50_ble":
                return PchProtocolFactory.create(bleManager, device);
            case "emp_ui_ble":
                return UrinalysisMsgFactory.create(bleManager, device);
            case "ea_ka_ble":
                return EaKaHandler.create(bleManager, device);
            case "adv_weight_scale":
                return WeightScaleFactory.create(bleManager, device);
            case "jin_wen_air_ble":
            case "gold_aq_air_ble":
                return GoldAqairMessageFactory.create(bleManager, device);
            case "AET_exergen_ble_new":
            case "AET_exergen_ble":
                // Unlike every other branch, this call also passes the matched protocol code as a
                // third argument, giving the factory the exact one of the two codes that led here.
                return ExergenDeviceFactory.create(bleManager, device,
                        device.getDataProtocolCode());
            case "gold_aq_ble":
                return GoldAqMsgFactory.create(bleManager, device);
            case "runcobo_electronic_ruler":
                return RulerDetectorFactory.create(bleManager, device);
            case "true_metrix_air_ble":
                return TrueMetrixAirHandler.create(bleManager, device);
            case "CMS50D_oximeter_ble":
                return SpoMessageFactory.create(bleManager, device);
            case "slx_120_ble":
                return SxlMessageFactory.create(bleManager, device);
            case "shanghe_height_weight_ble":
                return WeightMsgHandlerFactory.create(bleManager, device);
            case "maibobo_BPG_ble":
                return MaiboboBleDeviceFactory.create(bleManager, device);
            case "Gprinter_printer_ble":
                return PrinterTaskFactory.create(bleManager, device);
            case "medxing_IRT_ble":
                return ThermometerMessageFactory.create(bleManager, device);
            case "wl_one_general_ble":
                return GlucoseMsgHandlerFactory.create(bleManager, device);
            case "sino_body_scale_ble":
                return LefohengqiMessageFactory.forDevice(bleManager, device);
            case "safe_aq_air_ble":
                return AnwenHandlerFactory.create(bleManager, device);
            case "Cardio_Chek_ble":
                return CardioChekHandler.create(bleManager, device);
            case "medxing_oximeter_ble":
                return OximeterMessageFactory.create(bleManager, device);
            case "urion_BPG_ble":
                return UrionBloodPressureFactory.create(bleManager, device);
            case "runcobo_height_weight_ble":
                return WeightHeightScaleFactory.create(bleManager, device);
            case "one_test_BPG_ble":
                return BloodPressureMessageFactory.create(bleManager, device);
            case "DrO2_oximeter_ble":
                return DrO2OximeterHandler.create(bleManager, device);
            case "hxj_spirometer_ble":
                return HxjSpirometerHandler.create(bleManager, device);
            case "yobekan_oximeter_ble":
                return OximeterHandler.create(bleManager, device);
            // Unknown codes end here. The message appends the device name straight after the text
            // with no space, and the declared exception goes to the caller.
            default:
                throw new EasyBleException(
                        "can't make such SNDevice" + device.getName());
        }
    }
}
