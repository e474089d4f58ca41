/*
 * Plain Serializable holder for one reading. result is an IndicatorResultsInfo, and every other
 * field is a String with its own getter and setter. It has no logic, defaults or checks, so an
 * unset field reads as null.
 */
package com.dortano.multicriteriasdk.bean;

import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;

/**
 * One reading as a handler reports it: its type (DataType name), time, sample type, the indicators, or an
 * error message and code. Sent to the app as JSON in BaseDetectionData.data.
 */
public class DeviceDetectionData implements java.io.Serializable {
    private String type;
    private String testTime;
    private String sampleType;
    /**
     * The only structured field; the counts, flags and measured values around it are kept as text.
     */
    private IndicatorResultsInfo result;
    private String errorMsg;
    /**
     * Kept as a String alongside errorMsg, so no numeric check or parse happens here.
     */
    private String errorCode;
    /**
     * currentNumber and totalNumber are stored as given, as strings; callers must parse them to
     * compare or count.
     */
    private String currentNumber;
    private String totalNumber;
    private String temperature;
    private String calibrationCode;
    private String hematocrit;
    /**
     * Start and end order numbers form a pair; nothing here checks that start does not exceed end.
     */
    private String startOrderNumber;
    private String endOrderNumber;
    /**
     * Start and end serial numbers form a second pair, also stored unchecked as strings.
     */
    private String startSerialNumber;
    private String endSerialNumber;
    /**
     * These flags are Strings rather than booleans, so any text, empty or null is accepted.
     */
    private String predictorFlag;
    private String timeCalibrationFlags;
    private String historyTimeCalibrationFlags;
    private String firstDataFlagAfterPowerFailure;

    /**
     * Accessors only read and assign: nothing is copied, trimmed or validated, and a setter
     * overwrites the field even with null.
     */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTestTime() { return testTime; }
    public void setTestTime(String testTime) { this.testTime = testTime; }
    public String getSampleType() { return sampleType; }
    public void setSampleType(String sampleType) { this.sampleType = sampleType; }
    public IndicatorResultsInfo getResult() { return result; }
    public void setResult(IndicatorResultsInfo result) { this.result = result; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getCurrentNumber() { return currentNumber; }
    public void setCurrentNumber(String currentNumber) { this.currentNumber = currentNumber; }
    public String getTotalNumber() { return totalNumber; }
    public void setTotalNumber(String totalNumber) { this.totalNumber = totalNumber; }
    public String getTemperature() { return temperature; }
    public void setTemperature(String temperature) { this.temperature = temperature; }
    public String getCalibrationCode() { return calibrationCode; }
    public void setCalibrationCode(String calibrationCode) { this.calibrationCode = calibrationCode; }
    public String getHematocrit() { return hematocrit; }
    public void setHematocrit(String hematocrit) { this.hematocrit = hematocrit; }
    public String getStartOrderNumber() { return startOrderNumber; }
    public void setStartOrderNumber(String startOrderNumber) { this.startOrderNumber = startOrderNumber; }
    public String getEndOrderNumber() { return endOrderNumber; }
    public void setEndOrderNumber(String endOrderNumber) { this.endOrderNumber = endOrderNumber; }
    public String getStartSerialNumber() { return startSerialNumber; }
    public void setStartSerialNumber(String startSerialNumber) { this.startSerialNumber = startSerialNumber; }
    public String getEndSerialNumber() { return endSerialNumber; }
    public void setEndSerialNumber(String endSerialNumber) { this.endSerialNumber = endSerialNumber; }
    public String getPredictorFlag() { return predictorFlag; }
    public void setPredictorFlag(String predictorFlag) { this.predictorFlag = predictorFlag; }
    public String getTimeCalibrationFlags() { return timeCalibrationFlags; }
    public void setTimeCalibrationFlags(String timeCalibrationFlags) { this.timeCalibrationFlags = timeCalibrationFlags; }
    public String getHistoryTimeCalibrationFlags() { return historyTimeCalibrationFlags; }
    public void setHistoryTimeCalibrationFlags(String historyTimeCalibrationFlags) { this.historyTimeCalibrationFlags = historyTimeCalibrationFlags; }
    public String getFirstDataFlagAfterPowerFailure() { return firstDataFlagAfterPowerFailure; }
    public void setFirstDataFlagAfterPowerFailure(String firstDataFlagAfterPowerFailure) { this.firstDataFlagAfterPowerFailure = firstDataFlagAfterPowerFailure; }
}
