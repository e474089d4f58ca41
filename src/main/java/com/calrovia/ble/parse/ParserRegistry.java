/*
 * Stores the record-packet layouts as compact strings in a static map that is filled once when the
 * class loads, and turns one of them into a DataCursor on request. getCursor splits a layout on
 * spaces and reads each name:length[:kind] token into a Field. Tokens inside brackets become
 * matrix columns; all others go to the field list, which gets a null where the rows sit.
 * RawDataParser then walks those two lists to find byte positions in the hex text. Every call
 * builds a new cursor, so changes a parser makes with setRowCount, setOffset or setFieldLength
 * stay with that one cursor.
 */
package com.calrovia.ble.parse;

import java.util.HashMap;
import java.util.Map;

/**
 * The layouts of the record packets bands and scales upload, by name, as MeasurementParser reads them: each is the
 * packet's fields in byte order as name:length[:kind] (length in bytes, kind as RawDataParser reads it, u when left
 * out), with the matrix of its records, one row per record, in brackets at its place among them. A band's packet
 * starts with its command byte; "state" packs battery, sleep flag and intensity, "voltage" is in millivolts.
 */
public class ParserRegistry {

    /**
     * The seven sport names below share this layout. Fields follow the matrix, so when no row
     * count is set, RawDataParser counts as rows whatever bytes those trailing fields leave free.
     */
    private static final String SPORT = "pauseTimes:1 [utc:4] time:4 steps:4 calories:4 maxHR:1 avgHR:1 maxSpeed:2 avgSpeed:2 distance:4";
    private static final Map<String, String> LAYOUTS = new HashMap<>();

    static {
        LAYOUTS.put("pedometerMeasurementPerTime", "cmd:1:h [step:4 utc:4 examount:2 calories:2 exerciseTime:2 distance:2 state:3:p voltage:2:v]");
        LAYOUTS.put("pedometerMeasurementDetail", "cmd:1:h [index:1 type:1 step:4 utc:4 examount:2 calories:2 exerciseTime:2 distance:2 state:3:p voltage:2:v]");
        LAYOUTS.put("pedometerDownloadInfo", "cmd:1:h mac:6:h model:6:a softwareVersion:4:a hardwareVersion:3:a currentTimeZone:1:h heartRateCheckingFlag:1 startTimeOfCheckingHeartRate:2:t endTimeOfCheckingHeartRate:2:t");
        // The matrix comes first here. A 20-byte packet holds 8 bytes of fields (utc,
        // batteryVoltage, remainCount) and rows of 3 bytes, so with no row count set it reads (20
        // - 8) / 3 = 4 rows.
        LAYOUTS.put("20secondSteps", "[steps:2 flag:1] utc:4 batteryVoltage:2:v remainCount:2");
        LAYOUTS.put("notZippingData", "cmd:1:h utc:4 deltaUtc:2 remainCount:2 [value:1]");
        LAYOUTS.put("upZippingData", "cmd:1:h reserved:5:h deltaUtc:2 currentUploadingCount:1 utc:4 remainCount:2 [value:1]");
        LAYOUTS.put("pedometerSleepData", "cmd:1:h utc:4 remainCount:2 currentUploadingCount:1 [value:1]");
        LAYOUTS.put("calorieData", "cmd:1:h currentUploadingCount:1 utc:4 deltaUtc:2 remainCount:2 [value:2]");
        LAYOUTS.put("sportPace", "cmd:1:h currentUploadingCount:1 utc:4 deltaUtc:2 remainCount:2 [value:2]");
        LAYOUTS.put("heartRateStatisticsData", "cmd:1:h utc:4 heartRateRange1:2 heartRateRange2:2 heartRateRange3:2 [value:1]");
        // The name flag is both a field and a matrix column. setFieldLength and getFieldValue
        // search only the field list, so they reach the field and never the column.
        LAYOUTS.put("heartBeatData", "cmd:1:h flag:1 utc:4 remainCount:2 currentUploadingCount:1 [value:2 flag:1]");
        LAYOUTS.put("swimmingData", "startUtc:4 endUtc:4 totalTime:4 laps:2 totalCalories:4");
        for (String sport : new String[]{"VolleyballData", "YogaData", "BadmintonData", "BasketballData", "BodyBuildingData", "GamingData", "FootballData"}) {
            LAYOUTS.put(sport, SPORT);
        }
        // The extra fields come after the sport fields, so they also sit behind the matrix and
        // move with the number of rows.
        LAYOUTS.put("PingPongData", SPORT + " startUtc:4 endUtc:4 totalTime:4 laps:2 totalCalories:4");
        LAYOUTS.put("CyclingData", "pauseTimes:1 [utc:4] time:4 calories:4 maxHR:1 avgHR:1 maxSpeed:2 avgSpeed:2 distance:4");
        LAYOUTS.put("runningStatusSpeed", "pauseTimes:1 [utc:4] runningTime:4 steps:4 calories:4 maxHR:1 avgHR:1 maxSpeed:2 avgSpeed:2 distance:4");
        LAYOUTS.put("runningStatus", "pauseTimes:1 [utc:4] runningTime:4 steps:4 calories:4 maxHR:1 avgHR:1 maxPitch:2 avgPitch:2");
        LAYOUTS.put("healthWalking", "pauseTimes:1 [utc:4] healthWalkingTime:4 steps:4 calories:4 maxHR:1 avgHR:1 maxSpeed:2 avgSpeed:2 distance:4");
        LAYOUTS.put("flash", "startUtc:4 endUtc:4 count:2 flashType:1");
        LAYOUTS.put("userInfo", "startUtc:4 endUtc:4 targetState:1 weekTarget:4");
        LAYOUTS.put("alarmSetting", "alarmSwitch:1 alarmNumbers:1 [index:1 enable:1 time:2:t repeat:1 mode:1 duration:1 intensity1:1 intensity2:1]");
        LAYOUTS.put("sedentarySetting", "sedentarySwitch:1 sedentaryNumbers:1 [index:1 enable:1 start:2:t end:2:t repeat:1 mode:1 duration:1 intensity1:1 intensity2:1]");
        LAYOUTS.put("antilostSetting", "antilostSwitch:1");
        LAYOUTS.put("callingRemind", "remindSwitch:1 remindDelay:1 remindType:1 remindTime:1 remindStrengthA:1 remindStrengthB:1");
        LAYOUTS.put("hrDetectionSetting", "detecttingSwitch:1 startDetection:2:t endDetection:2:t");
        LAYOUTS.put("fatScalData", "weight:2 utc:4 5kImpedance:2 50kImpedance:2 userId:1 measurementStatus:4:p");
        LAYOUTS.put("wechatGlucoseData", "flag:1 utc:4 glucoseConcentration:2");
    }

    /** A fresh cursor over the named layout (an empty one for a name that has none). */
    public DataCursor getCursor(String name) {
        // When a name has no layout, the cursor stays empty: getFieldValue then finds nothing and
        // getDataMatrix returns null.
        DataCursor cursor = new DataCursor();
        String layout = LAYOUTS.get(name);
        if (layout == null) {
            return cursor;
        }
        boolean inMatrix = false;
        // Tokens must be separated by single spaces. A doubled space gives an empty token with no
        // length part, which fails at parts[1].
        for (String token : layout.split(" ")) {
            // A one-column matrix such as [utc:4] opens and closes in the same token. The opening
            // bracket is stripped here and the closing one below, and the field still lands in
            // columns before inMatrix resets.
            if (token.startsWith("[")) {
                inMatrix = true;
                // This null marks where the rows fall among the fields, so the position of any
                // field after it can skip rows times row size.
                cursor.items.add(null);
                token = token.substring(1);
            }
            boolean closes = token.endsWith("]");
            String[] parts = (closes ? token.substring(0, token.length() - 1) : token).split(":");
            // Only the first character of the kind is used, and a token without one reads as u. A
            // length that is not a number throws NumberFormatException.
            DataCursor.Field field = new DataCursor.Field(parts[0], Integer.parseInt(parts[1]), parts.length > 2 ? parts[2].charAt(0) : 'u');
            (inMatrix ? cursor.columns : cursor.items).add(field);
            if (closes) {
                inMatrix = false;
            }
        }
        return cursor;
    }
}
