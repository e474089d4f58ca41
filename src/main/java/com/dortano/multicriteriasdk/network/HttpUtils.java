/*
 * Sends the SDK's HTTP traffic: authentication, SDK log records, a standard-body-data lookup and
 * measurement uploads. Each request goes through an anonymous HttpClient subclass whose onSuccess
 * and onError receive the reply. authenticate saves the returned access token through SpHelper and
 * sets AppConfig.initialized, while the log and upload methods read a token back through
 * AuthUtils.getAccessToken. uploadDetectionResult parses the device's JSON payload and picks
 * indicators by the device's data protocol code. It turns each indicator into a ResutInfo through
 * buildResutInfo, signs the request and hands the JSON to uploadDetectRecord. Outcomes go to
 * caller-supplied listeners or callbacks, or are only logged.
 */
package com.dortano.multicriteriasdk.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.AppConfig;
import com.dortano.multicriteriasdk.SnSdk;
import com.dortano.multicriteriasdk.auth.AuthRequest;
import com.dortano.multicriteriasdk.auth.AuthStatusListener;
import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.auth.BaseHttpResult;
import com.dortano.multicriteriasdk.auth.BaseThirdHttpResult;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.bean.StandardBodyData;
import com.dortano.multicriteriasdk.entity.DetectionResultInfo;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.LogRequest;
import com.dortano.multicriteriasdk.entity.ResultUploadRequest;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.utils.AppInfoUtils;
import com.dortano.multicriteriasdk.utils.AuthStatus;
import com.dortano.multicriteriasdk.utils.ConfigFileUtils;
import com.dortano.multicriteriasdk.utils.DeviceInfoUtils;
import com.dortano.multicriteriasdk.utils.FormatUtils;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.dortano.multicriteriasdk.utils.SpHelper;
import com.dortano.multicriteriasdk.utils.TimeUtils;
import com.dortano.multicriteriasdk.constants.MessageKeys;

import java.text.DecimalFormat;

public class HttpUtils {


    /**
     * Fetches standard body data with a GET request and passes the third-party result or the error
     * code and message straight to baseCallBack when one is given; a null callback simply drops
     * the reply.
     */
    public static void getStandardBodyData(final StandardBodyData standardBodyData,final BaseCallBack baseCallBack){

        // Appended after the '?' as-is, so this string is the whole query; this method adds no
        // separators or encoding of its own.
        String str = standardBodyData.toString();



        // baseCallBack is raw-typed, so the typed BaseThirdHttpResult is handed over without any
        // generic check on the callback's side.
        new HttpClient<BaseThirdHttpResult<StandardBodyData>>(){

            @Override
            public void onSuccess(BaseThirdHttpResult<StandardBodyData> response) {
                if (baseCallBack != null) {
                    baseCallBack.onSuccess(response);
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (baseCallBack != null) {
                    baseCallBack.onError(errorCode, errorMsg);
                }

            }
        }.requestDataByGet("https://bodydata.example/quick-app/api/getStandardBodyData?"+str);

    }


    /**
     * Tag used for every LogUtils call in this class.
     */
    private static final String LOG_TAG = "HttpUtils";


    /**
     * Reads the versionName of the app's own package; returns null, after printing the stack
     * trace, when the package manager cannot find that package.
     */
    public static  String getAppVersionName(Context context) { // 获取版本号
        PackageManager pckManager = context.getPackageManager();
        PackageInfo packageInfo =null;
        try {
             packageInfo = pckManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

       return packageInfo == null ? null : packageInfo.versionName;

    }
    /**
     * Posts a log record for a device and a status to the log endpoint; both callbacks are empty,
     * so callers get no feedback on whether it was stored.
     */
    public static void uploadSdkLog(SNDevice device,String statusCode,
                                    String msg) {
        // While AuthUtils reports no access token, the record is dropped rather than queued.
        if (TextUtils.isEmpty(AuthUtils.getAccessToken())) {
            return;
        }
        LogRequest request = new LogRequest();
        // A null device is allowed: mac, protocol code and sn are then left unset in the request.
        if(device!=null) {
            request.setMac(device.getMac());
            request.setProtocolCode(device.getDataProtocolCode());
            request.setSn(device.getSn());
        }

        // A failure to obtain the device UUID is swallowed so the log still goes out, only without
        // a uuid.
        try {
            String deviceUuid = DeviceInfoUtils.getDeviceUuid(SnSdk.getAppContext());
            request.setUuid(deviceUuid);
        } catch (Exception ignored) {
        }
        request.setAccessToken(AuthUtils.getAccessToken());
        request.setMsg(msg);
        request.setAppKey(AppInfoUtils.getMetaData("sino_minute_access_key"));
        request.setStatusCode(statusCode);
        request.setOsVersion(DeviceInfoUtils.getOsVersion());
        request.setMobileManufacturer(DeviceInfoUtils.getMobileManufacturer());
        request.setMobileType(DeviceInfoUtils.getMobileType());
        request.setSdkVersion("");
        new HttpClient<BaseHttpResult<Object>>() {
            @Override
            public void onSuccess(BaseHttpResult<Object> response) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        }.requestDataByPost("https://iot.example/api/device/device-sdk-log/save", JsonUtils.toJsonNoHtmlEscape(request));
    }



    /**
     * Reports the outcome through authStatusListener: code 10000 with the localized success text
     * on success, or the server's error code and message on failure.
     */
    public static void authenticate(final AuthStatusListener authStatusListener) {
        LogUtils.debug(LOG_TAG, "---start auth---" + authStatusListener);
        // The shortcut needs both a prior success and a listener: success is then reported without
        // any request. With a null listener a new request is made even when already initialized.
        if (AppConfig.initialized && authStatusListener != null) {
            authStatusListener.onAuthStatus(new AuthStatus(10000, SnSdk.getStringResource(MessageKeys.MessageKey.AUTH_SUCCESS)));
            return;
        }
        // When the secret starts with "K" it is passed through ConfigFileUtils.caesarShift with a
        // shift of 2, and the result replaces AppConfig.encodedSecret for every later call.
        if (AppConfig.encodedSecret.startsWith("K")) {
            AppConfig.encodedSecret = ConfigFileUtils.caesarShift(AppConfig.encodedSecret,2);
        }
        // The request carries the meta-data value under sino_minute_access_key, the app's package
        // name and the value from AppInfoUtils.getSignatureSha1.
        AuthRequest authRequest = new AuthRequest(
                AppInfoUtils.getMetaData("sino_minute_access_key"),
                SnSdk.getAppContext().getPackageName(),
                AppInfoUtils.getSignatureSha1());
        String request = JsonUtils.toJsonNoHtmlEscape(authRequest);
        LogUtils.debug(LOG_TAG, "---auth---");


        new HttpClient<BaseHttpResult<String>>() {
            @Override
            public void onSuccess(BaseHttpResult<String> response) {
                // The data element is converted to a String token and saved before initialized is
                // set, so a later authenticate call with a listener returns success without
                // contacting the server.
                String accessToken = JsonUtils.fromJsonElement(response.getData(), String.class);
                SpHelper.getInstance().saveAuthToken(accessToken);
                AppConfig.initialized = true;
                if (authStatusListener != null) {
                    LogUtils.info(LOG_TAG,SnSdk.getStringResource(MessageKeys.MessageKey.AUTH_SUCCESS));
                    LogUtils.logDevice(LOG_TAG,null,SnSdk.getStringResource(MessageKeys.MessageKey.AUTH_SUCCESS));
                    authStatusListener.onAuthStatus(new AuthStatus(10000,SnSdk.getStringResource(MessageKeys.MessageKey.AUTH_SUCCESS)));

                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Error codes 1080031007, 1080031008 and 1080031009 clear the saved token; any
                // other code keeps it and is only logged.
                switch (errorCode) {
                    case 1080031007:
                    case 1080031008:
                    case 1080031009:
                        SpHelper.getInstance().clearAuthToken();
                        LogUtils.info(LOG_TAG, "SDK鉴权失败： errorCode: " + errorCode + " errorMsg: " + errorMsg);
                        break;
                    default:
                        LogUtils.info(LOG_TAG, "SDK鉴权异常，errorCode: " + errorCode + " errorMsg: " + errorMsg);
                        break;
                }
                if (authStatusListener != null) {
                    // initialized is reset only inside this listener check, so a failure reported
                    // with a null listener leaves the flag as it was.
                    AppConfig.initialized = false;
                    authStatusListener.onAuthStatus(new AuthStatus(errorCode, errorMsg));
                    LogUtils.logDevice(LOG_TAG, null, "SDK鉴权失败:" + "code " + errorCode + " errorMsg " + errorMsg);
                }
            }
        }.requestDataByPost("https://iot.example/api/deviceaccess/sdk/authentication", request);
    }

    /**
     * Posts an already serialized, signed detection request; success and failure are only logged,
     * and nothing is returned to the caller.
     */
    private static void uploadDetectRecord(String request) {
        new HttpClient<BaseHttpResult<Object>>() {
            @Override
            public void onSuccess(BaseHttpResult<Object> response) {
                LogUtils.info(LOG_TAG, response.toString());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Appending an empty string turns a null message into the text "null" instead of
                // passing null to the logger.
                LogUtils.info(LOG_TAG, errorMsg + "");
            }
        }.requestDataByPost("https://iot.example/api/deviceaccess/sdk/upload-detect-record", request);
    }

    /**
     * Copies each of CHOL, TG, HDLC, GLU, LDLC, TCHDLC, LDLCHDLC and NONHDLC that is present,
     * keeping its original result text; absent ones stay unset. Used by the sino_standard_ble_01
     * and slx_120_ble branches.
     */
    private static void fillCommonIndicators(DetectionResultInfo detectionResultInfo, IndicatorResultsInfo resultsInfo) {
        if (resultsInfo.getCHOL() != null) {
            detectionResultInfo.setCHOL(buildResutInfo(resultsInfo.getCHOL().getValue(), resultsInfo.getCHOL().getUnit(),
                    resultsInfo.getCHOL().getIndicatorOriginalResult()));
        }
        if (resultsInfo.getTG() != null) {
            detectionResultInfo.setTG(buildResutInfo(resultsInfo.getTG().getValue(), resultsInfo.getTG().getUnit(), resultsInfo.getTG().getIndicatorOriginalResult()));
        }
        if (resultsInfo.getHDLC() != null) {
            detectionResultInfo.setHDLC(buildResutInfo(resultsInfo.getHDLC().getValue(), resultsInfo.getHDLC().getUnit(),
                    resultsInfo.getHDLC().getIndicatorOriginalResult()));
        }
        if (resultsInfo.getGLU() != null) {
            detectionResultInfo.setGLU(buildResutInfo(resultsInfo.getGLU().getValue(), resultsInfo.getGLU().getUnit(),
                    resultsInfo.getGLU().getIndicatorOriginalResult()));
        }
        if (resultsInfo.getLDLC() != null) {
            detectionResultInfo.setLDLC(buildResutInfo(resultsInfo.getLDLC().getValue(), resultsInfo.getLDLC().getUnit(),
                    resultsInfo.getLDLC().getIndicatorOriginalResult()));
        }
        if (resultsInfo.getTCHDLC() != null) {
            detectionResultInfo.setTCHDLC(buildResutInfo(resultsInfo.getTCHDLC().getValue(), resultsInfo.getTCHDLC().getUnit(),
                    resultsInfo.getTCHDLC().getIndicatorOriginalResult()));
        }
        if (resultsInfo.getLDLCHDLC() != null) {
            detectionResultInfo.setLDLCHDLC(buildResutInfo(resultsInfo.getLDLCHDLC().getValue(), resultsInfo.getLDLCHDLC().getUnit(),
                    resultsInfo.getLDLCHDLC().getIndicatorOriginalResult()));
        }
        if (resultsInfo.getNONHDLC() != null) {
            detectionResultInfo.setNONHDLC(buildResutInfo(resultsInfo.getNONHDLC().getValue(), resultsInfo.getNONHDLC().getUnit(),
                    resultsInfo.getNONHDLC().getIndicatorOriginalResult()));
        }
    }

    /**
     * Returns null when the value is empty and no unit is given: ("", null, "raw") gives null,
     * while ("", "mmol/L", null) gives an object with an empty result and that unit. unit and
     * indicatorOriginalResult are set only when non-null, so otherwise those fields keep their
     * ResutInfo defaults.
     */
    private static ResutInfo buildResutInfo(String result, String unit, String indicatorOriginalResult) {
        if (!TextUtils.isEmpty(result) || unit != null) {
            ResutInfo r = new ResutInfo();
            r.setResult(result);
            if (unit != null) {
                r.setUnit(unit);
            }
            if (indicatorOriginalResult != null) {
                r.setIndicatorOriginalResult(indicatorOriginalResult);
            }
            return r;

        }
        return null;
    }
    /**
     * Builds a signed ResultUploadRequest from one device reading and posts it. Nothing is sent
     * when the device, the data, the original result, the parsed payload or its result block is
     * missing, when AuthUtils.checkAppSign() returns true, or when the data code is neither "04"
     * nor "0E". A NumberFormatException from the pch_50_ble conversion reaches the caller.
     */
    public static void uploadDetectionResult(SNDevice device, BaseDetectionData baseDetectionData, String originalResult) throws Exception {
        if (device == null || baseDetectionData == null) {
            return;
        }
         if (AuthUtils.checkAppSign()) {
            return;
        }
        // A reading without original result text is not uploaded.
        if (TextUtils.isEmpty(originalResult)) {
            return;
        }
        // The MAC is sent without colons, so "A1:B2" becomes "A1B2"; device.getMac() must not be
        // null here.
        ResultUploadRequest resultUploadRequest = new ResultUploadRequest(
                AuthUtils.getAccessToken(), device.getMac().replaceAll(":", ""),
                device.getSn(), device.getDataProtocolCode());
        if (!TextUtils.isEmpty(originalResult)) {
            resultUploadRequest.setOriginalResult(originalResult);
        }
        // The reading is JSON held in baseDetectionData.getData(); a null parse result ends the
        // upload.
        DeviceDetectionData deviceDetectionData = JsonUtils.fromJson(baseDetectionData.getData(), DeviceDetectionData.class);
        if (deviceDetectionData == null) {
            return;
        }
        // An empty test time from the device is replaced by TimeUtils.getCurrentTime(), so the
        // record is stamped with the moment the upload is built.
        if (TextUtils.isEmpty(deviceDetectionData.getTestTime())) {
            resultUploadRequest.setTestTime(TimeUtils.getCurrentTime());
        } else {
            resultUploadRequest.setTestTime(deviceDetectionData.getTestTime());
        }
        // Without a result block there are no indicators to map, so nothing is sent.
        IndicatorResultsInfo resultsInfo = deviceDetectionData.getResult();
        if (resultsInfo == null) {
            return;
        }
        // getCode() must not be null, since equals is called on it; any other code builds and
        // sends nothing.
        if (baseDetectionData.getCode().equals("04") || baseDetectionData.getCode().equals("0E")) {
            DetectionResultInfo detectionResultInfo = new DetectionResultInfo();
            // Each branch fills its own indicators, attaches them as the index map, calls setSign
            // once the request is complete, and only then serializes and posts it. A null protocol
            // code throws here, because a switch on a String calls its hashCode.
            switch (device.getDataProtocolCode()) {
                case "sino_standard_ble_01":
                    fillCommonIndicators(detectionResultInfo, resultsInfo);
                    // Hematocrit and calibration code go on the request itself, not into the index
                    // map.
                    if (deviceDetectionData.getHematocrit() != null) {
                        resultUploadRequest.setHematocrit(deviceDetectionData.getHematocrit());
                    }
                    if (deviceDetectionData.getCalibrationCode() != null) {
                        resultUploadRequest.setCalibrationCode(deviceDetectionData.getCalibrationCode());
                    }
                    if (resultsInfo.getHbA1c() != null) {
                        detectionResultInfo.setHbA1c(buildResutInfo(resultsInfo.getHbA1c().getValue(), resultsInfo.getHbA1c().getUnit(),
                                resultsInfo.getHbA1c().getIndicatorOriginalResult()));
                    }
                    if (resultsInfo.getCrea() != null) {
                        detectionResultInfo.setCrea(buildResutInfo(resultsInfo.getCrea().getValue(), resultsInfo.getCrea().getUnit(),
                                resultsInfo.getCrea().getIndicatorOriginalResult()));
                    }
                    // For this protocol, indexMap is always set, so indicators filled above are
                    // uploaded even when UA and KET are absent.
                    if (resultsInfo.getUA() != null) {
                        detectionResultInfo.setUA(buildResutInfo(resultsInfo.getUA().getValue(), resultsInfo.getUA().getUnit(),
                                resultsInfo.getUA().getIndicatorOriginalResult()));
                        resultUploadRequest.setIndexMap(detectionResultInfo);
                    } else if (resultsInfo.getKET() != null) {
                        // Reached only when UA is absent, so a reading carrying both keeps UA and
                        // drops KET.
                        detectionResultInfo.setKET(buildResutInfo(resultsInfo.getKET().getValue(), resultsInfo.getKET().getUnit(),
                                resultsInfo.getKET().getIndicatorOriginalResult()));
                        resultUploadRequest.setIndexMap(detectionResultInfo);
                    }
                    resultUploadRequest.setIndexMap(detectionResultInfo);

                    // Signing comes after the index map is attached and serialization after
                    // signing, so the posted JSON reflects both.
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                    break;
                // For these protocols only the first present of GLU, UA and KET, in that order, is
                // recorded. When none is present the index map is never set, yet the request is
                // still signed and posted.
                case "ug_11_ble":
                case "safe_aq_air_ble":
                case "jin_wen_air_ble":
                case "true_metrix_air_ble":
                case "ea_ka_ble":
                case "gold_aq_ble":
                case "wl_one_general_ble":
                case "gold_aq_air_ble":
                    if (resultsInfo.getGLU() != null) {
                        detectionResultInfo.setGLU(buildResutInfo(resultsInfo.getGLU().getValue(), resultsInfo.getGLU().getUnit(),
                                resultsInfo.getGLU().getIndicatorOriginalResult()));
                        resultUploadRequest.setIndexMap(detectionResultInfo);
                    } else if (resultsInfo.getUA() != null) {
                        detectionResultInfo.setUA(buildResutInfo(resultsInfo.getUA().getValue(), resultsInfo.getUA().getUnit(),
                                resultsInfo.getUA().getIndicatorOriginalResult()));
                        resultUploadRequest.setIndexMap(detectionResultInfo);
                    } else if (resultsInfo.getKET() != null) {
                        detectionResultInfo.setKET(buildResutInfo(resultsInfo.getKET().getValue(), resultsInfo.getKET().getUnit(),
                                resultsInfo.getKET().getIndicatorOriginalResult()));
                        resultUploadRequest.setIndexMap(detectionResultInfo);
                    }
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                 break;
                // MALB, UCr and ACR are copied without original result text, and the record is
                // posted even when all three are absent.
                case "biochemical_analyzer_bt":
                    if (resultsInfo.getMALB() != null) {
                        detectionResultInfo.setMALB(buildResutInfo(resultsInfo.getMALB().getValue(), resultsInfo.getMALB().getUnit(), null));
                    }
                    if (resultsInfo.getUCr() != null) {
                        detectionResultInfo.setUCr(buildResutInfo(resultsInfo.getUCr().getValue(), resultsInfo.getUCr().getUnit(), null));
                    }
                    if (resultsInfo.getACR() != null) {
                        detectionResultInfo.setACR(buildResutInfo(resultsInfo.getACR().getValue(), resultsInfo.getACR().getUnit(), null));
                    }
                    resultUploadRequest.setIndexMap(detectionResultInfo);
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                    break;
                // Same indicators as the common set of sino_standard_ble_01, with no hematocrit,
                // calibration code or further indicators.
                case "slx_120_ble":
                    fillCommonIndicators(detectionResultInfo, resultsInfo);
                    resultUploadRequest.setIndexMap(detectionResultInfo);
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                    break;
                // Posts only when HbA1c is present; otherwise this protocol sends nothing.
                case "pch_100_ble":
                    if (resultsInfo.getHbA1c() != null) {
                        detectionResultInfo.setHbA1c(buildResutInfo(resultsInfo.getHbA1c().getValue(), resultsInfo.getHbA1c().getUnit(), null));
                        resultUploadRequest.setIndexMap(detectionResultInfo);
                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                    }
                    break;
                case "pch_50_ble":
                    if (resultsInfo.getHbA1c() != null) {
                        // Values already in mmol/mol pass through unchanged; any other unit is
                        // converted below, and the original unit string is still sent with the
                        // converted value.
                        if ("mmol/mol".equals(resultsInfo.getHbA1c().getUnit())) {
                            detectionResultInfo.setHbA1c(buildResutInfo(resultsInfo.getHbA1c().getValue(), resultsInfo.getHbA1c().getUnit(), null));
                        } else {
                            // Linear conversion: a value of 48 gives 48 × 0.09148 + 2.152 =
                            // 6.54304. Float.valueOf throws on null or non-numeric text.
                            double v = Float.valueOf(resultsInfo.getHbA1c().getValue()) * 0.09148 + 2.152;
                            // "#.00" keeps exactly two decimals, so 6.54304 becomes "6.54", using
                            // the default locale's decimal separator; a value below 1 loses its
                            // leading zero, so 0.5 would become ".50".
                            DecimalFormat df = new DecimalFormat("#.00");
                            detectionResultInfo.setHbA1c(buildResutInfo(df.format(v), resultsInfo.getHbA1c().getUnit(), null));
                        }
                        resultUploadRequest.setIndexMap(detectionResultInfo);
                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                    }
                    break;
                // Both protocols share one field list: each field is copied when present, without
                // original result text, and the record is posted whatever subset is filled.
                case "urit_u31_bt":
                case "emp_ui_ble":
                    if (resultsInfo.getWBC() != null) {
                        detectionResultInfo.setWBC(buildResutInfo(resultsInfo.getWBC().getValue(), resultsInfo.getWBC().getUnit(), null));
                    }
                    if (resultsInfo.getUKET() != null) {
                        detectionResultInfo.setUKET(buildResutInfo(resultsInfo.getUKET().getValue(), resultsInfo.getUKET().getUnit(), null));
                    }
                    if (resultsInfo.getNIT() != null) {
                        detectionResultInfo.setNIT(buildResutInfo(resultsInfo.getNIT().getValue(), resultsInfo.getNIT().getUnit(), null));
                    }
                    if (resultsInfo.getURO() != null) {
                        detectionResultInfo.setURO(buildResutInfo(resultsInfo.getURO().getValue(), resultsInfo.getURO().getUnit(), null));
                    }
                    if (resultsInfo.getBIL() != null) {
                        detectionResultInfo.setBIL(buildResutInfo(resultsInfo.getBIL().getValue(), resultsInfo.getBIL().getUnit(), null));
                    }
                    if (resultsInfo.getPRO() != null) {
                        detectionResultInfo.setPRO(buildResutInfo(resultsInfo.getPRO().getValue(), resultsInfo.getPRO().getUnit(), null));
                    }
                    if (resultsInfo.getUGLU() != null) {
                        detectionResultInfo.setUGLU(buildResutInfo(resultsInfo.getUGLU().getValue(), resultsInfo.getUGLU().getUnit(), null));
                    }
                    if (resultsInfo.getSG() != null) {
                        detectionResultInfo.setSG(buildResutInfo(resultsInfo.getSG().getValue(), resultsInfo.getSG().getUnit(), null));
                    }
                    if (resultsInfo.getBLD() != null) {
                        detectionResultInfo.setBLD(buildResutInfo(resultsInfo.getBLD().getValue(), resultsInfo.getBLD().getUnit(), null));
                    }
                    if (resultsInfo.getpH() != null) {
                        detectionResultInfo.setpH(buildResutInfo(resultsInfo.getpH().getValue(), resultsInfo.getpH().getUnit(), null));
                    }
                    if (resultsInfo.getVC() != null) {
                        detectionResultInfo.setVC(buildResutInfo(resultsInfo.getVC().getValue(), resultsInfo.getVC().getUnit(), null));
                    }
                    if (resultsInfo.getCR() != null) {
                        detectionResultInfo.setCR(buildResutInfo(resultsInfo.getCR().getValue(), resultsInfo.getCR().getUnit(), null));
                    }
                    if (resultsInfo.getCa() != null) {
                        detectionResultInfo.setCa(buildResutInfo(resultsInfo.getCa().getValue(), resultsInfo.getCa().getUnit(), null));
                    }
                    if (resultsInfo.getMA() != null) {
                        detectionResultInfo.setMA(buildResutInfo(resultsInfo.getMA().getValue(), resultsInfo.getMA().getUnit(), null));
                    }
                    resultUploadRequest.setIndexMap(detectionResultInfo);
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));

                    break;
                // These values are sent without unit or original text, so buildResutInfo yields
                // null for any whose value is empty.
                case "hxj_spirometer_ble":
                    if (resultsInfo.getPEF() != null) {
                        detectionResultInfo.setPEF(buildResutInfo(resultsInfo.getPEF().getValue(), null, null));
                    }
                    if (resultsInfo.getFEV1() != null) {
                        detectionResultInfo.setFEV1(buildResutInfo(resultsInfo.getFEV1().getValue(), null, null));
                    }
                    if (resultsInfo.getFVC() != null) {
                        detectionResultInfo.setFVC(buildResutInfo(resultsInfo.getFVC().getValue(), null, null));
                    }
                    resultUploadRequest.setIndexMap(detectionResultInfo);
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                    break;
                case "maibobo_BPG_ble":
                case "urion_BPG_ble":
                case "one_test_BPG_ble":
                    // BP is set only when both readings exist, as one "high/low" string such as
                    // "120/80" with the unit taken from the low reading; P is filled independently
                    // of it.
                    if (resultsInfo.getBloodMeasureHigh() != null && resultsInfo.getBloodMeasureLow() != null) {
                        detectionResultInfo.setBP(buildResutInfo(resultsInfo.getBloodMeasureHigh().getValue() + "/" + resultsInfo.getBloodMeasureLow().getValue(), resultsInfo.getBloodMeasureLow().getUnit(), null));
                    }
                    if (resultsInfo.getP() != null) {
                        detectionResultInfo.setP(buildResutInfo(resultsInfo.getP().getValue(), resultsInfo.getP().getUnit(), null));
                    }
                    resultUploadRequest.setIndexMap(detectionResultInfo);
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                    break;
                // Weight and height are each optional; the record is posted even when both are
                // missing.
                case "sino_body_scale_ble":
                case "adv_weight_scale":
                case "runcobo_height_weight_ble":
                case "shanghe_height_weight_ble":
                    if (resultsInfo.getWeight() != null) {
                        detectionResultInfo.setWEIGHT(buildResutInfo(resultsInfo.getWeight().getValue(), resultsInfo.getWeight().getUnit(), null));
                    }
                    if (resultsInfo.getHeight() != null) {
                        detectionResultInfo.setHEIGHT(buildResutInfo(resultsInfo.getHeight().getValue(), resultsInfo.getHeight().getUnit(), null));
                    }
                    resultUploadRequest.setIndexMap(detectionResultInfo);
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                 break;
                case "yobekan_oximeter_ble":
                case "medxing_oximeter_ble":
                case "CMS50D_oximeter_ble":
                case "DrO2_oximeter_ble":
                    if (resultsInfo.getSPO2() != null) {
                        detectionResultInfo.setSPO2(buildResutInfo(resultsInfo.getSPO2().getValue(), resultsInfo.getSPO2().getUnit(), null));
                    }
                    if (resultsInfo.getP() != null) {
                        detectionResultInfo.setP(buildResutInfo(resultsInfo.getP().getValue(), resultsInfo.getP().getUnit(), null));
                    }
                    // T is sent without a unit, unlike SPO2 and P in this branch.
                    if (resultsInfo.getT() != null) {
                        detectionResultInfo.setT(buildResutInfo(resultsInfo.getT().getValue(), null, null));
                    }
                    resultUploadRequest.setIndexMap(detectionResultInfo);
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                 break;
                // These protocols post only when T is present, and T goes without a unit.
                case "AET_exergen_ble":
                case "AET_exergen_ble_new":
                case "medxing_IRT_ble":
                    if (resultsInfo.getT() != null) {
                        detectionResultInfo.setT(buildResutInfo(resultsInfo.getT().getValue(), null, null));
                        resultUploadRequest.setIndexMap(detectionResultInfo);
                        resultUploadRequest.setSign();
                        uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                    }
                    break;
                // Unlike fillCommonIndicators, this branch omits LDLCHDLC and NONHDLC and sends no
                // original result text.
                case "Cardio_Chek_ble":
                    if (resultsInfo.getCHOL() != null) {
                        String cholValue = resultsInfo.getCHOL().getValue();
                        // A value containing "<" is sent as received. Otherwise any ">" is
                        // stripped and a number above 10.36 is replaced by the text ">10.36":
                        // ">12.1" becomes ">10.36", while ">9.8" becomes "9.8". getValue() must
                        // not be null.
                        if (!cholValue.contains("<")) {

                            cholValue = cholValue.replace(">", "");
                            if (FormatUtils.toFloatSafe(cholValue) > 10.36) {
                                cholValue = ">10.36";
                            }
                        }
                        detectionResultInfo.setCHOL(buildResutInfo(cholValue, resultsInfo.getCHOL().getUnit(), null));
                    }
                    if (resultsInfo.getTG() != null) {

                        detectionResultInfo.setTG(buildResutInfo(resultsInfo.getTG().getValue(), resultsInfo.getTG().getUnit(), null));
                    }
                    if (resultsInfo.getHDLC() != null) {
                        detectionResultInfo.setHDLC(buildResutInfo(resultsInfo.getHDLC().getValue(), resultsInfo.getHDLC().getUnit(), null));
                    }
                    if (resultsInfo.getLDLC() != null) {
                        detectionResultInfo.setLDLC(buildResutInfo(resultsInfo.getLDLC().getValue(), resultsInfo.getLDLC().getUnit(), null));
                    }
                    if (resultsInfo.getTCHDLC() != null) {
                        detectionResultInfo.setTCHDLC(buildResutInfo(resultsInfo.getTCHDLC().getValue(), resultsInfo.getTCHDLC().getUnit(), null));
                    }
                    if (resultsInfo.getGLU() != null) {
                        detectionResultInfo.setGLU(buildResutInfo(resultsInfo.getGLU().getValue(), resultsInfo.getGLU().getUnit(), null));
                    }
                    resultUploadRequest.setIndexMap(detectionResultInfo);
                    resultUploadRequest.setSign();
                    uploadDetectRecord(JsonUtils.toJsonNoHtmlEscape(resultUploadRequest));
                    break;
                // Unknown protocol codes build nothing, and nothing is posted.
                default:
                    break;
            }
        }

    }
}
