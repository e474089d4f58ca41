/*
 * Callback for measurement output that extends BaseBleData: it redeclares onComplete and adds
 * methods for three info strings, stored records and each live reading.
 */
package com.fennolor.FingerOximeter;

import com.fennolor.base.BaseBleData;
import com.fennolor.base.OximeterRecordHolder;

import java.util.List;

public interface MeasureCallback extends BaseBleData {
    @Override
    void onComplete();

    void onInfo(String first, String second, String third);

    void onRecords(List<OximeterRecordHolder.OximeterRecord> list);

    void onMeasure(int heartRate, int spo2, float level, boolean checkFaceRight, int checkAlarm, float batteryStatus, int wavePoint);
}
