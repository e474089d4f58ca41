/*
 * Callback for analysis results: status, type, label and message values, lists of DataAnalyser
 * record units and details, and live values with unit number and timing.
 */
package com.fennolor.FingerOximeter;

import java.util.List;

public interface ResultListener {
    void onStatus(int status);

    void onRecordUnits(List<DataAnalyser.RecordUnit> list);

    void onMessage(String msg);

    void onRecordDetails(List<DataAnalyser.RecordDetail> recordUnitList);

    void onType(int type);

    void onLabel(String label);

    void onValues(int heartRate, int oxygen, int wave, int unitNum, int startTime, int liveSeconds);
}
