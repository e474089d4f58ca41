package com.dortano.multicriteriasdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A patient's detection report that the app hands to the label printer (msg.printer): the label's title,
 * the patient's name, sex (1 male, 2 female, else unknown), age and detection time, and one row per indicator.
 */
public class PatientInfo implements Serializable {
    private String title;
    private String name;
    /**
     * sex and age are ints, so an absent value reads as 0. A sex of 0 falls under unknown.
     */
    private int sex;
    private int age;
    private String detectionTime;
    /**
     * No setters exist; the object arrives filled in. items may be null, and getItems returns the
     * list itself, not a copy.
     */
    private List<DetectionItem> items;

    public String getTitle() { return title; }
    public String getName() { return name; }
    public int getSex() { return sex; }
    public int getAge() { return age; }
    public String getDetectionTime() { return detectionTime; }
    public List<DetectionItem> getItems() { return items; }

    /**
     * One indicator's row: name, code, value and unit, the medical status tag, and the level (3 normal, lower
     * low, higher high), which the printer marks with an arrow.
     */
    public static class DetectionItem implements Serializable {
        private String name;
        private String code;
        private String value;
        private String unit;
        private String medicalStatusTag;
        /**
         * An unset level is 0, which is below 3 and so counts as low under the rule above.
         */
        private int level;

        public String getName() { return name; }
        public String getCode() { return code; }
        public String getValue() { return value; }
        public String getUnit() { return unit; }
        public String getMedicalStatusTag() { return medicalStatusTag; }
        public int getLevel() { return level; }
    }
}
