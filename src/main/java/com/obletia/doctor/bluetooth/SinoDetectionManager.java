/*
 * Wraps the SnSdk scanner and device connection behind one shared instance that reports to a
 * single SinoCallback. startScan stops any earlier scan and then scans. A device whose name starts
 * with slx120 is connected directly through startDetection with fixed codes, while benecheck and
 * cardiochek devices are handed to the callback instead. startDetection turns SDK events into
 * callback calls: code 02 becomes an error, and code 04 is parsed as JSON, with blood lipid
 * results joined into one string. Set the callback before scanning, because every report is
 * skipped while it is null.
 */
package com.obletia.doctor.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obletia.doctor.entity.BloodLipidSinoEntity;
import com.obletia.doctor.utils.LogUtils2;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.DeviceListener;
import com.dortano.multicriteriasdk.ScanCallback;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import sinocallback.SinoCallback;

public class SinoDetectionManager {
    /**
     * Created on the first getInstance call. release does not clear it, so later calls reuse the
     * same object.
     */
    private static SinoDetectionManager instance;
    /**
     * Only receiver of status, results and errors. It is cleared by release.
     */
    private SinoCallback callback;

    public static SinoDetectionManager getInstance() {
        if (instance == null) {
            instance = new SinoDetectionManager();
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Dropping the callback first means any SDK event that arrives after release is ignored.
        callback = null;
        SnSdk.release();
    }

    /**
     * 开始自动扫描设备
     */
    public void startScan(boolean isRetest) {
        // Stopping first keeps a new scan from overlapping one that is still running.
        stopDetection();
        SnSdk.startScan(SnSdk.getAppContext(), "", isRetest, 10000, new ScanCallback() {
            @Override
            public void onConnected() {
                LogUtils2.log("complete");
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // Names are lower-cased so prefix matching ignores case; for example, SLX120-A
                // matches slx120.
                String deviceName = device.getName().toLowerCase();
                LogUtils2.log("getScanResult: " + deviceName + "  " + device.getAddress());
                if (deviceName.startsWith("slx120") || deviceName.startsWith("benecheck") || deviceName.startsWith("cardiochek")) {
                    // Scanning is stopped as soon as a supported prefix matches, before any
                    // connection starts.
                    stopDetection();
                    if (callback != null) callback.onStatus(2000, "正在连接设备...");
                    // slx120 devices are connected here with fixed codes. The other matched brands
                    // go to the callback, which connects them itself.
                    if (deviceName.startsWith("slx120")) {
                        List<SNDevice> devices = new ArrayList<>();
                        SNDevice snDevice = new SNDevice();
                        snDevice.setMac(device.getAddress());
                        snDevice.setMachineCode("0018");
                        snDevice.setProductCode("100011");
                        snDevice.setDataProtocolCode("slx_120_ble");
                        devices.add(snDevice);
                        startDetection(devices);
                    } else {
                        if (callback != null) {
                            callback.onDeviceFound(device);
                        }
                    }
                }
            }

            @Override
            public void onDataReceived(BluetoothDevice device, byte[] value) {
            }
        });
    }

    public void setCallback(SinoCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始连接设备,并监听数据返回.
     *
     * @param snDevices 设备列表
     */
    public void startDetection(List<SNDevice> snDevices) {
        SnSdk.connectDevices(snDevices, false, new DeviceListener() {
            @Override
            public void onDetectionStateChanged(SNDevice device, DeviceDetectionState deviceState) {
                LogUtils2.log("onDetectionStateChange: " + device.getName() + "-----" + deviceState.describeContents());
            }

            @Override
            public void onDataReceived(SNDevice device, BaseDetectionData data) {
                LogUtils2.log("收到数据:" + device.getName() + "-----" + JsonUtils.toJsonNoHtmlEscape(data));
                // Codes other than 02 and 04 are only logged.
                switch (data.getCode()) {
                    case "02"://设备通知
                        if (callback != null) callback.onError(data.getMsg());
                        break;
                    case "04"://测量结果
                        try {
                            // The payload is a JSON object with a type field and a result field
                            // that holds another JSON string, which Gson then maps to the entity.
                            JSONObject jsonResult = (JSONObject) JSON.parse(data.getData());
                            String type = jsonResult.getString("type");
                            if (TextUtils.equals("bloodLipids", type)) {//血脂结果
                                Gson gson = new Gson();
                                Type typeToken = new TypeToken<BloodLipidSinoEntity>() {
                                }.getType();
                                final BloodLipidSinoEntity bloodLipidSinoEntity = gson.fromJson(jsonResult.getString("result"), typeToken);
                                if (bloodLipidSinoEntity == null) {
                                    if (callback != null)
                                        callback.onError("解析数据失败,请重新测试!");
                                } else {
                                    if (callback != null) {
                                        // Joins the values in the order CHOL, HDLC, TG, LDLC, for
                                        // example 5.2,1.3,1.7,3.1.
                                        String strResult = bloodLipidSinoEntity.getCHOL().getValue() + "," + bloodLipidSinoEntity.getHDLC().getValue() + ","
                                                + bloodLipidSinoEntity.getTG().getValue() + "," + bloodLipidSinoEntity.getLDLC().getValue();
                                        // If any value carries a > or < sign (for example <0.5),
                                        // status 1001 is sent and no result is delivered.
                                        if (strResult.contains(">") || strResult.contains("<")) {
                                            callback.onStatus(1001, "当前测量结果不在测试范围内,请重新测试,如出现相同结果,请到医院就诊进行质控测试,确保测试结果在质控范围内!");
                                        } else {
                                            callback.onResult(strResult);
                                        }
                                    }
                                }
                            } else {//暂时不支持此类数据
                                if (callback != null)
                                    callback.onError("暂时不支持同步此类型数据");
                            }
                        } catch (Exception e) {
                            // Any failure while parsing, including a missing field that causes a
                            // null access, ends in the same error message.
                            e.printStackTrace();
                            if (callback != null)
                                callback.onError("解析数据失败,请重新测试!");
                        }
                        break;
                }
            }

            @Override
            public void onConnectStateChanged(SNDevice device, BoothDeviceConnectState deviceState) {
                LogUtils2.log("onDeviceStateChange: " + device.getName() + "-----" + deviceState.getDesc());
                // SDK connection state codes are forwarded unchanged as status codes, next to the
                // 2000 status sent before connecting.
                if (callback != null) callback.onStatus(deviceState.getCode(), "设备" + deviceState.getDesc());
            }
        });
    }

    /**
     * 停止扫描
     */
    public void stopDetection() {
        // Called by startScan before each new scan and again once a device matches.
        SnSdk.stopScan();
    }
}
