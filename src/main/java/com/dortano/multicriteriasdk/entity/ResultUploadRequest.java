package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.Md5Utils;
import com.dortano.multicriteriasdk.utils.QueryUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One reading as the SDK uploads it to its cloud (upload-detect-record): who measured it (access token, MAC
 * without colons, SN, protocol code), when, the device's raw text, the indicators (indexMap) and a signature
 * over all of these, which setSign makes once every field is set.
 */
public class ResultUploadRequest implements JsonInterface {
    /**
     * The four identity fields are fixed at construction; mac is expected without colons.
     */
    private final String accessToken;
    private final String mac;
    private final String sn;
    private final String protocolCode;
    private String testTime;
    private String originalResult;
    private String hematocrit;
    private String calibrationCode;
    private DetectionResultInfo indexMap;
    /**
     * sign is not one of the signed parameters; it holds the result of setSign.
     */
    private String sign;

    public ResultUploadRequest(String accessToken, String mac, String sn, String protocolCode) {
        this.accessToken = accessToken;
        this.mac = mac;
        this.sn = sn;
        this.protocolCode = protocolCode;
    }

    public void setTestTime(String testTime) { this.testTime = testTime; }
    public void setOriginalResult(String originalResult) { this.originalResult = originalResult; }
    public void setHematocrit(String hematocrit) { this.hematocrit = hematocrit; }
    public void setCalibrationCode(String calibrationCode) { this.calibrationCode = calibrationCode; }
    public void setIndexMap(DetectionResultInfo indexMap) { this.indexMap = indexMap; }

    /** MD5 (hex) of the fields as "key=value" pairs sorted by key, empty ones left out, indexMap as JSON. */
    public void setSign() {
        // Insertion order does not matter because buildSortedQuery sorts by key. Null values may
        // be put here because empty fields are left out of the signed text.
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("mac", mac);
        params.put("sn", sn);
        params.put("protocolCode", protocolCode);
        params.put("testTime", testTime);
        params.put("originalResult", originalResult);
        params.put("hematocrit", hematocrit);
        params.put("calibrationCode", calibrationCode);
        // HTML escaping is off, so characters such as '<', '>' and '&' appear in the signed JSON
        // as themselves.
        params.put("indexMap", indexMap == null ? null : JsonUtils.toJsonNoHtmlEscape(indexMap));
        this.sign = Md5Utils.md5Hex(QueryUtils.buildSortedQuery(params));
    }
}
