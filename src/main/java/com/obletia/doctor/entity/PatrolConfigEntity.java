/*
 * Holds one nursing home's ward-round settings: an interval, a set of 0/1 switches that say which
 * vital-sign and status items a round records, and a list of custom items. The configuration has
 * only getters, so its values are set by whatever fills the fields directly. After that, the only
 * thing a caller can change is a custom item's selected value.
 */
package com.obletia.doctor.entity;

import java.util.List;

/*
  * 描述:护理巡房配置实体类
 */
public class PatrolConfigEntity {

    /**
     * 主键ID
     */
    private int id;
    /**
     * 养老院ID
     */
    private String orgId;
    /**
     * 巡查间隔
     */
    private String interval_;
    /**
     * 体温是否启用 0-未启用 1-启用
     */
    private int temperatureEnable;
    /**
     * 脉搏是否启用 0-未启用 1-启用
     */
    private int pulsePressureEnable;
    /**
     * 呼吸是否启用 0-未启用 1-启用
     */
    private int breathingEnable;
    /**
     * 血氧脉率是否启用 0-未启用 1-启用
     */
    private int bloodOxygenEnable;
    /**
     * 血糖是否启用 0-未启用 1-启用
     */
    private int bloodSugarEnable;
    /**
     * 血糖微创是否启用 0-未启用 1-启用
     */
    private int bloodSugarMinceEnable;
    /**
     * 疾病及用药情况 0-未启用 1-启用
     */
    private int diseaseTreatmentEnable;
    /**
     * 管道受压 0-未启用 1-启用
     */
    private int pipingEnable;

    /**
     * 请假情况是否启用 0-未启用 1-启用
     */
    private int leaveEnable;
    /**
     * 自定义配置
     */
    private List<CustomEntity> customizeList;

    /**
     * Non-static inner class, so each instance belongs to an enclosing PatrolConfigEntity and
     * cannot be created without one. It describes one custom round item: its input type and check
     * type, a title with a unit note, and value, the entry picked for it. An isDeleted of 1 marks
     * an item that was removed.
     */
    public class CustomEntity {
        /**
         * 主键ID
         */
        private int id;
        /**
         * 配置信息id
         */
        private int configId;
        /**
         * 自定义巡房id
         */
        private int customizeId;
        /**
         * 数据输入类型
         */
        private int inputType;
        /**
         * 标题
         */
        private String title;
        /**
         * 填写单位备注
         */
        private String unitRemark;
        /**
         * 已选中的填写内容
         */
        private String value;
        /**
         * 巡房登记方式
         */
        private int checkType;
        /**
         * 是否删除(0:正常 1:已删除)
         */
        private int isDeleted;

        public int getId() {
            return id;
        }

        public int getConfigId() {
            return configId;
        }

        public int getInputType() {
            return inputType;
        }

        public String getTitle() {
            return title;
        }

        public String getUnitRemark() {
            return unitRemark;
        }

        public String getValue() {
            return value;
        }

        public int getCheckType() {
            return checkType;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        /**
         * This is the only setter in the file. It replaces any earlier selection, so the chosen
         * content travels with the configuration object.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    public int getId() {
        return id;
    }

    public String getOrgId() {
        return orgId;
    }

    /**
     * Returns the interval as stored text; no parsing or unit is applied here.
     */
    public String getInterval_() {
        return interval_;
    }

    /**
     * Each ...Enable getter returns the raw int, 1 for on and 0 for off according to the field
     * notes; other values are not rejected here.
     */
    public int getTemperatureEnable() {
        return temperatureEnable;
    }

    public int getPulsePressureEnable() {
        return pulsePressureEnable;
    }

    public int getBreathingEnable() {
        return breathingEnable;
    }

    public int getBloodOxygenEnable() {
        return bloodOxygenEnable;
    }

    public int getBloodSugarEnable() {
        return bloodSugarEnable;
    }

    public int getBloodSugarMinceEnable() {
        return bloodSugarMinceEnable;
    }

    public int getDiseaseTreatmentEnable() {
        return diseaseTreatmentEnable;
    }

    public int getPipingEnable() {
        return pipingEnable;
    }

    public int getLeaveEnable() {
        return leaveEnable;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this entity; it
     * is null if the field was never filled.
     */
    public List<CustomEntity> getCustomizeList() {
        return customizeList;
    }
}
