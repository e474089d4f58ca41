/*
 * Holds the latest reading from each kind of health device in one Serializable object, with one
 * nested bean per device type. The outer class only holds references to those beans through
 * getters and setters. Each bean stores its values as Strings, exactly as they were passed to its
 * setters or constructor. Some getters normalise their value and return the empty string when a
 * StringUtils or Android TextUtils emptiness check finds it empty, so callers can show the result
 * as text without checking it first. No member reads another bean's state, and no method calls
 * have to happen in a set order.
 */
package com.obletia.doctor.entity;

import android.text.TextUtils;

import com.obletia.doctor.utils.StringUtils;

import java.io.Serializable;

/**
 * Every field here refers to a nested bean and starts out null. A bean that no setter has been
 * given stays null, so callers must null-check the bean before they read from it. All the nested
 * beans except SleepkerBean are static, so they can be created on their own without an enclosing
 * DeviceHomeEntity.
 */
public class DeviceHomeEntity implements Serializable{

    /**
     * Fixed serialization version. Java deserialization rejects a stream whose stored UID differs
     * from this one, so change it only when older serialized instances should stop loading.
     */
    private static final long serialVersionUID = -8797690767500399442L;

    /**
     * There is one field per reading type. Each getter returns the field as it is, with no copy
     * and no null substitution.
     */
    private BloodLipidBean bloodLipid;
    private BloodOxygenBean bloodOxygen;
    private BloodPressBean bloodPress;
    private BloodSugarBean bloodSugar;
    private EcgBean ecg;
    private HbA1cBean hbA1c;
    private HeartRateBean heartRate;
    private PillowBean pillow;
    private SleepBean sleep;
    private SportBean sport;
    private TemperatureBean temperature;
    private UricAcidBean uricAcid;
    private WaistLineBean waistline;
    private WeightBean weight;
    /**
     * Unlike the other fields, this one has a getter but no setter in this class, so Java callers
     * can read it but cannot replace it.
     */
    private SleepkerBean sleepReport;

    /**
     * Returns the stored bean itself, not a copy. Changes a caller makes through the bean's
     * setters are therefore seen by every other holder of this entity.
     */
    public BloodLipidBean getBloodLipid() {
        return bloodLipid;
    }

    public void setBloodLipid(BloodLipidBean bloodLipid) {
        this.bloodLipid = bloodLipid;
    }

    public BloodOxygenBean getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(BloodOxygenBean bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public BloodPressBean getBloodPress() {
        return bloodPress;
    }

    public void setBloodPress(BloodPressBean bloodPress) {
        this.bloodPress = bloodPress;
    }

    public BloodSugarBean getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(BloodSugarBean bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    /**
     * The getter is named getEcgBean while the setter is setEcg. Bean introspection that pairs get
     * and set by name therefore sees two separate properties, ecgBean and ecg.
     */
    public EcgBean getEcgBean() {
        return ecg;
    }

    public void setEcg(EcgBean ecg) {
        this.ecg = ecg;
    }

    public HbA1cBean getHbA1c() {
        return hbA1c;
    }

    public void setHbA1c(HbA1cBean hbA1c) {
        this.hbA1c = hbA1c;
    }

    public HeartRateBean getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(HeartRateBean heartRate) {
        this.heartRate = heartRate;
    }

    public PillowBean getPillow() {
        return pillow;
    }

    public void setPillow(PillowBean pillow) {
        this.pillow = pillow;
    }

    public SleepBean getSleep() {
        return sleep;
    }

    public void setSleep(SleepBean sleep) {
        this.sleep = sleep;
    }

    public SportBean getSport() {
        return sport;
    }

    public void setSport(SportBean sport) {
        this.sport = sport;
    }

    public TemperatureBean getTemperature() {
        return temperature;
    }

    public void setTemperature(TemperatureBean temperature) {
        this.temperature = temperature;
    }

    public UricAcidBean getUricAcid() {
        return uricAcid;
    }

    public void setUricAcid(UricAcidBean uricAcid) {
        this.uricAcid = uricAcid;
    }

    /**
     * These accessors spell WaistLine with a capital L while the field is waistline. Introspection
     * names the property waistLine.
     */
    public WaistLineBean getWaistLine() {
        return waistline;
    }

    public void setWaistLine(WaistLineBean waistline) {
        this.waistline = waistline;
    }

    public WeightBean getWeight() {
        return weight;
    }

    public void setWeight(WeightBean weight) {
        this.weight = weight;
    }

    /**
     * Returns null until the field is assigned, because no constructor or setter in this class
     * writes it.
     */
    public SleepkerBean getSleepReport() {
        return sleepReport;
    }

    /**
     * This is a non-static inner class, so each instance keeps a hidden reference to an enclosing
     * DeviceHomeEntity. Creating one with new needs an outer instance, as in outer.new
     * SleepkerBean(). It has getters only, so its six values are read-only from Java code.
     */
    public class SleepkerBean {

        /**
         * All six values are Strings, including the counts. Numeric use needs parsing and must
         * cope with null, since these getters return the fields unchanged.
         */
        private String leaveCount;
        private String sleepLongTime;
        private String sleepQuality;
        private String sleepQualityVaue;
        private String sn;
        private String wakeCount;

        public String getLeaveCount() {
            return leaveCount;
        }

        public String getSleepLongTime() {
            return sleepLongTime;
        }

        public String getSleepQuality() {
            return sleepQuality;
        }

        public String getSleepQualityVaue() {
            return sleepQualityVaue;
        }

        public String getSn() {
            return sn;
        }

        public String getWakeCount() {
            return wakeCount;
        }
    }

    /**
     * 睡眠
     */
    public static class SleepBean implements Serializable{


        /**
         * Fixed serialization version for SleepBean. Streams that stored a different UID fail to
         * deserialize.
         */
        private static final long serialVersionUID = -7359435392785742319L;

        /**
         * Every SleepBean value, durations and counts included, is held as a String. None of its
         * getters substitutes an empty string, so any of them may return null.
         */
        private String description;
        private String progress;
        /**
         * No date format is checked or parsed here. Whatever string is set is returned unchanged,
         * and the same holds for recordDate in every bean in this file.
         */
        private String recordDate;
        private String sleepTime;
        private String id;
        private String type;
        private String asleepTime;
        private String asleepMoment;
        private String awakeTime;
        private String awakeMoment;
        private String awakenings;
        private String deepSleep;
        private String dreamTime;
        private String lightSleep;
        private String point;
        private String sleepGoal;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getSleepTime() {
            return sleepTime;
        }

        public void setSleepTime(String sleepTime) {
            this.sleepTime = sleepTime;
        }


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAsleepTime() {
            return asleepTime;
        }

        public void setAsleepTime(String asleepTime) {
            this.asleepTime = asleepTime;
        }

        public String getAsleepMoment() {
            return asleepMoment;
        }

        public void setAsleepMoment(String asleepMoment) {
            this.asleepMoment = asleepMoment;
        }

        public String getAwakeTime() {
            return awakeTime;
        }

        public void setAwakeTime(String awakeTime) {
            this.awakeTime = awakeTime;
        }

        public String getAwakeMoment() {
            return awakeMoment;
        }

        public void setAwakeMoment(String awakeMoment) {
            this.awakeMoment = awakeMoment;
        }

        public String getAwakenings() {
            return awakenings;
        }

        public void setAwakenings(String awakenings) {
            this.awakenings = awakenings;
        }

        public String getDeepSleep() {
            return deepSleep;
        }

        public void setDeepSleep(String deepSleep) {
            this.deepSleep = deepSleep;
        }

        public String getDreamTime() {
            return dreamTime;
        }

        public void setDreamTime(String dreamTime) {
            this.dreamTime = dreamTime;
        }

        public String getLightSleep() {
            return lightSleep;
        }

        public void setLightSleep(String lightSleep) {
            this.lightSleep = lightSleep;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getSleepGoal() {
            return sleepGoal;
        }

        public void setSleepGoal(String sleepGoal) {
            this.sleepGoal = sleepGoal;
        }
    }

    /**
     * 睡眠宝
     */
    public static class PillowBean  implements  Serializable{

        /**
         * PillowBean declares no serialVersionUID, so Java serialization computes one from the
         * class's members. Adding, removing or retyping a member changes that UID, and previously
         * serialized PillowBean data then fails to load. BloodOxygenBean, EcgBean and
         * HeartRateBean follow the same rule.
         */
        private String description;
        private String progress;
        private String recordDate;
        /**
         * Snore and sleep figures are kept as plain Strings with no range check. A ratio or rate
         * is returned in whatever form it was set.
         */
        private String sleepRatio;
        private String sleepTime;
        private String snoreCount;
        private String snoreRate;
        private String stopSnoreCount;
        private String type;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getSleepRatio() {
            return sleepRatio;
        }

        public void setSleepRatio(String sleepRatio) {
            this.sleepRatio = sleepRatio;
        }

        public String getSleepTime() {
            return sleepTime;
        }

        public void setSleepTime(String sleepTime) {
            this.sleepTime = sleepTime;
        }

        public String getSnoreCount() {
            return snoreCount;
        }

        public void setSnoreCount(String snoreCount) {
            this.snoreCount = snoreCount;
        }

        public String getSnoreRate() {
            return snoreRate;
        }

        public void setSnoreRate(String snoreRate) {
            this.snoreRate = snoreRate;
        }

        public String getStopSnoreCount() {
            return stopSnoreCount;
        }

        public void setStopSnoreCount(String stopSnoreCount) {
            this.stopSnoreCount = stopSnoreCount;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 运动手环
     */
    public static class SportBean implements Serializable{


        /**
         * Fixed serialization version for SportBean, compared for equality when a stream is read
         * back.
         */
        private static final long serialVersionUID = 5015833600535102952L;
        /**
         * All SportBean values pass straight through. None of these getters normalises an empty
         * value, so a getter may return null.
         */
        private String description;
        private String point;
        private String progress;
        private String recordDate;
        private String runDistance;
        private String runGoal;
        private String runSteps;
        private String id;
        private String activeCalories;
        private String type;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getRunDistance() {
            return runDistance;
        }

        public void setRunDistance(String runDistance) {
            this.runDistance = runDistance;
        }

        public String getRunGoal() {
            return runGoal;
        }

        public void setRunGoal(String runGoal) {
            this.runGoal = runGoal;
        }

        public String getRunSteps() {
            return runSteps;
        }

        public void setRunSteps(String runSteps) {
            this.runSteps = runSteps;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getActiveCalories() {
            return activeCalories;
        }

        public void setActiveCalories(String activeCalories) {
            this.activeCalories = activeCalories;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 血氧仪
     */
    public static class BloodOxygenBean implements Serializable{

        /**
         * Only pi, pr and spo2 are normalised by their getters. description, recordDate and type
         * are returned exactly as stored.
         */
        private String description;
        private String pi;
        private String pr;
        private String recordDate;
        private String spo2;
        private String type;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Returns pi only when StringUtils.isEmpty says it is not empty, otherwise "". For
         * example, pi = "1.5" gives "1.5", while any value isEmpty treats as empty gives "". The
         * "" prefix yields a string with the same characters as the stored value.
         */
        public String getPi() {
            return !StringUtils.isEmpty(pi) ? ""+pi : "" ;
        }

        public void setPi(String pi) {
            this.pi = pi;
        }

        /**
         * Applies the same rule as getPi, but to pr.
         */
        public String getPr() {
            return !StringUtils.isEmpty(pr) ? ""+pr :"";
        }

        public void setPr(String pr) {
            this.pr = pr;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        /**
         * Applies the same rule as getPi to spo2, so a reading such as "98" comes back as "98".
         */
        public String getSpo2() {
            return !StringUtils.isEmpty(spo2) ? ""+spo2 : "";
        }

        public void setSpo2(String spo2) {
            this.spo2 = spo2;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 血压计
     */
    public static class BloodPressBean implements Serializable{

        /**
         * Fixed serialization version for BloodPressBean.
         */
        private static final long serialVersionUID = -6643766627093616693L;

        private String description;
        private String highPress;
        private String lowPress;
        private String pulse;
        private String recordDate;
        private String id;
        private String type;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Each pressure field is normalised on its own. With highPress = "120" and lowPress = "80"
         * the getters return "120" and "80". If isEmpty accepts only one of them, only that getter
         * returns "", so one empty reading does not blank the other.
         */
        public String getHighPress() {
            return !StringUtils.isEmpty(highPress) ? ""+highPress : "";
        }

        public void setHighPress(String highPress) {
            this.highPress = highPress;
        }

        public String getLowPress() {
            return !StringUtils.isEmpty(lowPress) ?  ""+lowPress :"";
        }

        public void setLowPress(String lowPress) {
            this.lowPress = lowPress;
        }

        /**
         * pulse follows the same rule as the two pressure getters above.
         */
        public String getPulse() {
            return !StringUtils.isEmpty(pulse) ? ""+pulse:"";
        }

        public void setPulse(String pulse) {
            this.pulse = pulse;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        /**
         * id and type are returned unchanged and may be null.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 血脂仪
     */
    public static class BloodLipidBean implements Serializable{

        /**
         * Fixed serialization version for BloodLipidBean.
         */
        private static final long serialVersionUID = -1929407076158113619L;
        private String description;
        /**
         * Each of the four values hdl, ldl, tc and tg has its own Description and Type strings.
         * Only the four value getters normalise to "". The Description and Type getters return
         * their fields unchanged.
         */
        private String hdl;
        private String hdlDescription;
        private String hdlType;
        private String ldl;
        private String ldlDescription;
        private String ldlType;
        private String recordDate;
        private String tc;
        private String tcDescription;
        private String tcType;
        private String tg;
        private String tgDescription;
        private String tgType;
        private String id;
        private String type;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * This is written as isEmpty ? "" : hdl, the reverse of the other beans' form. Both forms
         * give the stored value when it is non-empty and "" otherwise.
         */
        public String getHdl() {
            return StringUtils.isEmpty(hdl)? "" : hdl;
        }

        public void setHdl(String hdl) {
            this.hdl = hdl;
        }

        public String getHdlDescription() {
            return hdlDescription;
        }

        public void setHdlDescription(String hdlDescription) {
            this.hdlDescription = hdlDescription;
        }

        public String getHdlType() {
            return hdlType;
        }

        public void setHdlType(String hdlType) {
            this.hdlType = hdlType;
        }

        /**
         * Uses the same rule as getHdl, applied to ldl.
         */
        public String getLdl() {
            return StringUtils.isEmpty(ldl)? "" : ldl;
        }

        public void setLdl(String ldl) {
            this.ldl = ldl;
        }

        public String getLdlDescription() {
            return ldlDescription;
        }

        public void setLdlDescription(String ldlDescription) {
            this.ldlDescription = ldlDescription;
        }

        public String getLdlType() {
            return ldlType;
        }

        public void setLdlType(String ldlType) {
            this.ldlType = ldlType;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        /**
         * Uses the same rule as getHdl, applied to tc.
         */
        public String getTc() {
            return StringUtils.isEmpty(tc)? "" : tc;
        }

        public void setTc(String tc) {
            this.tc = tc;
        }

        public String getTcDescription() {
            return tcDescription;
        }

        public void setTcDescription(String tcDescription) {
            this.tcDescription = tcDescription;
        }

        public String getTcType() {
            return tcType;
        }

        public void setTcType(String tcType) {
            this.tcType = tcType;
        }

        /**
         * Uses the same rule as getHdl, applied to tg.
         */
        public String getTg() {
            return StringUtils.isEmpty(tg)? "" : tg;
        }

        public void setTg(String tg) {
            this.tg = tg;
        }

        public String getTgDescription() {
            return tgDescription;
        }

        public void setTgDescription(String tgDescription) {
            this.tgDescription = tgDescription;
        }

        public String getTgType() {
            return tgType;
        }

        public void setTgType(String tgType) {
            this.tgType = tgType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 血糖仪
     */
    public static class BloodSugarBean implements Serializable {

        /**
         * bloodSugar and emptyBloodSugar are separate readings, each normalised by its own getter.
         * One may come back as "" while the other holds a value.
         */
        private String bloodSugar;
        private String recordDate;
        private String emptyBloodSugar;
        private String description;
        private String id;
        private String type;


        /**
         * The UID is declared after the instance fields. Its position does not affect
         * serialization; only its value does.
         */
        private static final long serialVersionUID = -8895246578778740050L;

        /**
         * For example, bloodSugar = "5.6" returns "5.6". A value that StringUtils.isEmpty accepts
         * returns "".
         */
        public String getBloodSugar() {
            return StringUtils.isEmpty(bloodSugar)? "" : bloodSugar;
        }

        public void setBloodSugar(String bloodSugar) {
            this.bloodSugar = bloodSugar;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        /**
         * Uses the same rule as getBloodSugar, applied to emptyBloodSugar.
         */
        public String getEmptyBloodSugar() {
            return StringUtils.isEmpty(emptyBloodSugar)? "" : emptyBloodSugar;
        }

        public void setEmptyBloodSugar(String emptyBloodSugar) {
            this.emptyBloodSugar = emptyBloodSugar;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 尿酸仪
     */
    public static class UricAcidBean implements Serializable {

        /**
         * Here normalRange is returned exactly as stored. WaistLineBean's normalRange getter, by
         * contrast, turns null into "".
         */
        private String description;
        private String normalRange;
        private String recordDate;
        private String uricAcid;
        private String type;

        /**
         * Fixed serialization version for UricAcidBean.
         */
        private static final long serialVersionUID = 9183638385629345642L;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(String normalRange) {
            this.normalRange = normalRange;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        /**
         * Returns uricAcid when StringUtils.isEmpty rejects it as empty, otherwise "".
         */
        public String getUricAcid() {
            return !StringUtils.isEmpty(uricAcid) ? ""+uricAcid : "";
        }

        public void setUricAcid(String uricAcid) {
            this.uricAcid = uricAcid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 体温计
     */
    public static class TemperatureBean implements Serializable {

        /**
         * Only the temperature getter normalises its value. The other four fields pass through
         * unchanged.
         */
        private String description;
        private String normalRange;
        private String recordDate;
        private String temperature;
        private String type;


        /**
         * Fixed serialization version for TemperatureBean.
         */
        private static final long serialVersionUID = -270726967977591040L;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getNormalRange() {
            return normalRange;
        }

        public void setNormalRange(String normalRange) {
            this.normalRange = normalRange;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        /**
         * For example, temperature = "36.5" returns "36.5". A value StringUtils.isEmpty treats as
         * empty returns "".
         */
        public String getTemperature() {
            return !StringUtils.isEmpty(temperature) ? ""+temperature : "";
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 血红蛋白仪
     */
    public static class HbA1cBean implements Serializable {

        /**
         * Only hbA1c is normalised. recordDate, description, id and type are returned as stored.
         */
        private String hbA1c;
        private String recordDate;
        private String description;
        private String id;
        private String type;
        /**
         * Fixed serialization version for HbA1cBean.
         */
        private static final long serialVersionUID = 2717111870458848952L;

        /**
         * Uses Android's TextUtils.isEmpty, which is true for both null and a zero-length string,
         * so this getter never returns null. Null or "" gives "", and "6.1" gives "6.1". A string
         * of spaces is not empty by that test and comes back unchanged.
         */
        public String getHbA1c() {
            return TextUtils.isEmpty(hbA1c) ?  "" :hbA1c;
        }

        public void setHbA1c(String hbA1c) {
            this.hbA1c = hbA1c;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 心电仪
     */
    public static class EcgBean implements Serializable {
        /**
         * EcgBean normalises only heartRate and result. All its other getters return their fields
         * unchanged.
         */
        private String description;
        /**
         * Returned exactly as set. Nothing in this class checks the value's form or fetches it.
         */
        private String fileUrl;
        private String heartRate;
        private String id;
        private String recordDate;
        private String result;
        private String type;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        /**
         * This is normalised, unlike HeartRateBean.getHeartRate, which returns its field
         * unchanged. Only this version applies the StringUtils check.
         */
        public String getHeartRate() {
            return !StringUtils.isEmpty(heartRate) ? ""+heartRate : "";
        }

        public void setHeartRate(String heartRate) {
            this.heartRate = heartRate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        /**
         * Uses the same rule as getHeartRate, applied to result.
         */
        public String getResult() {
            return !StringUtils.isEmpty(result) ? ""+result : "";
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 体脂仪
     */
    public static class WaistLineBean implements Serializable {

        /**
         * Two of these getters normalise their values: getNormalRange through TextUtils and
         * getWaistline through StringUtils. The rest return their fields as stored.
         */
        private String description;
        private String normalRange;
        private String recordDate;
        private String type;
        private String waistline;


        /**
         * Fixed serialization version for WaistLineBean.
         */
        private static final long serialVersionUID = -8204108665818844357L;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so this returns "" in both cases and
         * never null. A range string such as "60-85" is returned unchanged.
         */
        public String getNormalRange() {
            return TextUtils.isEmpty(normalRange) ? "" : normalRange;
        }

        public void setNormalRange(String normalRange) {
            this.normalRange = normalRange;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


        /**
         * The getter here is getWaistline with a lowercase l. The outer class's accessors for this
         * bean use WaistLine, so the two spellings refer to different things.
         */
        public String getWaistline() {
            return !StringUtils.isEmpty(waistline) ? ""+waistline : "";
        }

        public void setWaistline(String waistline) {
            this.waistline = waistline;
        }
    }

    /**
     * 血压仪
     */
    public static class HeartRateBean implements Serializable {

        /**
         * All four HeartRateBean getters return their fields unchanged, so any of them may return
         * null.
         */
        private String description;
        private String heartRate;
        private String recordDate;
        private String type;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Unlike EcgBean.getHeartRate, this value is not passed through StringUtils.isEmpty.
         */
        public String getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(String heartRate) {
            this.heartRate = heartRate;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 体脂仪
     */
    public static class WeightBean implements Serializable {

        /**
         * An explicit UID with the value 2. Java only compares it for equality, so it has no
         * meaning beyond matching streams written with the same value.
         */
        private static final long serialVersionUID = 2L;
        /**
         * Most measurements come as a group of value, Description and State strings, such as bf,
         * bfDescription and bfState. Only bf, bmi, bodily and weight have normalising getters;
         * every other getter returns its field unchanged.
         */
        private String age;
        private String bf;
        private String bfDescription;
        private String bfState;
        private String bmi;
        private String bmiState;
        private String bmr;
        private String bmrDescription;
        private String bmrState;
        private String bodily;
        private String bodyAge;
        private String bodyAgeDescription;
        private String bodyAgeState;
        private String bone;
        private String boneDescription;
        private String boneState;
        private String description;
        private String fatControl;
        private String fatControlState;
        private String fatMass;
        private String fatMassDescription;
        private String fatMassState;
        private String ffm;
        private String ffmDescription;
        private String ffmState;
        private String gender;
        private String grade;
        private String height;
        private String id;
        private String infat;
        private String infatDescription;
        private String infatState;
        private String muscle;
        private String muscleDescription;
        private String muscleMass;
        private String muscleMassDescription;
        private String muscleMassState;
        private String muscleState;
        private String muscularControl;
        private String muscularControlState;
        private String protein;
        private String proteinDescription;
        private String proteinState;
        private String recordDate;
        private String sfat;
        private String sfatDescription;
        private String sfatState;
        private String skeletalMuscle;
        private String skeletalMuscleDescription;
        private String skeletalMuscleState;
        private String type;
        private String uploadType;
        private String water;
        private String waterDescription;
        private String waterState;
        private String weight;

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        /**
         * Returns bf when StringUtils.isEmpty rejects it as empty, otherwise "". For example, bf =
         * "22.4" gives "22.4".
         */
        public String getBf() {
            return !StringUtils.isEmpty(bf) ? ""+bf : "";
        }

        public void setBf(String bf) {
            this.bf = bf;
        }

        public String getBfDescription() {
            return bfDescription;
        }

        public void setBfDescription(String bfDescription) {
            this.bfDescription = bfDescription;
        }

        public String getBfState() {
            return bfState;
        }

        public void setBfState(String bfState) {
            this.bfState = bfState;
        }

        /**
         * Uses the same rule as getBf, applied to bmi. bmiState is not normalised.
         */
        public String getBmi() {
            return !StringUtils.isEmpty(bmi) ? ""+bmi : "";
        }

        public void setBmi(String bmi) {
            this.bmi = bmi;
        }

        public String getBmiState() {
            return bmiState;
        }

        public void setBmiState(String bmiState) {
            this.bmiState = bmiState;
        }

        /**
         * bmr has both a setter and a constructor parameter, so either one can supply it. Its
         * getter returns the field unchanged.
         */
        public String getBmr() {
            return bmr;
        }

        public void setBmr(String bmr) {
            this.bmr = bmr;
        }

        public String getBmrDescription() {
            return bmrDescription;
        }

        public void setBmrDescription(String bmrDescription) {
            this.bmrDescription = bmrDescription;
        }

        public String getBmrState() {
            return bmrState;
        }

        public void setBmrState(String bmrState) {
            this.bmrState = bmrState;
        }

        /**
         * bodily has no setter. In this class it is written only by the 19-argument constructor,
         * so a bean built with the no-argument constructor keeps it null until a later assignment.
         */
        public String getBodily() {
            return !StringUtils.isEmpty(bodily) ? ""+bodily : "";
        }

        public String getBodyAge() {
            return bodyAge;
        }

        public void setBodyAge(String bodyAge) {
            this.bodyAge = bodyAge;
        }

        public String getBodyAgeDescription() {
            return bodyAgeDescription;
        }

        public void setBodyAgeDescription(String bodyAgeDescription) {
            this.bodyAgeDescription = bodyAgeDescription;
        }

        public String getBodyAgeState() {
            return bodyAgeState;
        }

        public void setBodyAgeState(String bodyAgeState) {
            this.bodyAgeState = bodyAgeState;
        }

        public String getBone() {
            return bone;
        }

        public void setBone(String bone) {
            this.bone = bone;
        }

        public String getBoneDescription() {
            return boneDescription;
        }

        public void setBoneDescription(String boneDescription) {
            this.boneDescription = boneDescription;
        }

        public String getBoneState() {
            return boneState;
        }

        public void setBoneState(String boneState) {
            this.boneState = boneState;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * fatControl has a getter but no setter, and in this class it is assigned only through the
         * 19-argument constructor. The same is true of bodily, fatMass, ffm, grade, muscleMass,
         * muscularControl, protein and skeletalMuscle.
         */
        public String getFatControl() {
            return fatControl;
        }

        public String getFatControlState() {
            return fatControlState;
        }

        public void setFatControlState(String fatControlState) {
            this.fatControlState = fatControlState;
        }

        public String getFatMass() {
            return fatMass;
        }

        public String getFatMassDescription() {
            return fatMassDescription;
        }

        public void setFatMassDescription(String fatMassDescription) {
            this.fatMassDescription = fatMassDescription;
        }

        public String getFatMassState() {
            return fatMassState;
        }

        public void setFatMassState(String fatMassState) {
            this.fatMassState = fatMassState;
        }

        public String getFfm() {
            return ffm;
        }

        public String getFfmDescription() {
            return ffmDescription;
        }

        public void setFfmDescription(String ffmDescription) {
            this.ffmDescription = ffmDescription;
        }

        public String getFfmState() {
            return ffmState;
        }

        public void setFfmState(String ffmState) {
            this.ffmState = ffmState;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        /**
         * grade has no setter, so its value comes only from the 19-argument constructor, and this
         * getter returns it unchanged.
         */
        public String getGrade() {
            return grade;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInfat() {
            return infat;
        }

        public void setInfat(String infat) {
            this.infat = infat;
        }

        public String getInfatDescription() {
            return infatDescription;
        }

        public void setInfatDescription(String infatDescription) {
            this.infatDescription = infatDescription;
        }

        public String getInfatState() {
            return infatState;
        }

        public void setInfatState(String infatState) {
            this.infatState = infatState;
        }

        public String getMuscle() {
            return muscle;
        }

        public void setMuscle(String muscle) {
            this.muscle = muscle;
        }

        public String getMuscleDescription() {
            return muscleDescription;
        }

        public void setMuscleDescription(String muscleDescription) {
            this.muscleDescription = muscleDescription;
        }

        public String getMuscleMass() {
            return muscleMass;
        }

        public String getMuscleMassDescription() {
            return muscleMassDescription;
        }

        public void setMuscleMassDescription(String muscleMassDescription) {
            this.muscleMassDescription = muscleMassDescription;
        }

        public String getMuscleMassState() {
            return muscleMassState;
        }

        public void setMuscleMassState(String muscleMassState) {
            this.muscleMassState = muscleMassState;
        }

        public String getMuscleState() {
            return muscleState;
        }

        public void setMuscleState(String muscleState) {
            this.muscleState = muscleState;
        }

        public String getMuscularControl() {
            return muscularControl;
        }

        public String getMuscularControlState() {
            return muscularControlState;
        }

        public void setMuscularControlState(String muscularControlState) {
            this.muscularControlState = muscularControlState;
        }

        public String getProtein() {
            return protein;
        }

        public String getProteinDescription() {
            return proteinDescription;
        }

        public void setProteinDescription(String proteinDescription) {
            this.proteinDescription = proteinDescription;
        }

        public String getProteinState() {
            return proteinState;
        }

        public void setProteinState(String proteinState) {
            this.proteinState = proteinState;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public String getSfat() {
            return sfat;
        }

        public void setSfat(String sfat) {
            this.sfat = sfat;
        }

        public String getSfatDescription() {
            return sfatDescription;
        }

        public void setSfatDescription(String sfatDescription) {
            this.sfatDescription = sfatDescription;
        }

        public String getSfatState() {
            return sfatState;
        }

        public void setSfatState(String sfatState) {
            this.sfatState = sfatState;
        }

        public String getSkeletalMuscle() {
            return skeletalMuscle;
        }

        public String getSkeletalMuscleDescription() {
            return skeletalMuscleDescription;
        }

        public void setSkeletalMuscleDescription(String skeletalMuscleDescription) {
            this.skeletalMuscleDescription = skeletalMuscleDescription;
        }

        public String getSkeletalMuscleState() {
            return skeletalMuscleState;
        }

        public void setSkeletalMuscleState(String skeletalMuscleState) {
            this.skeletalMuscleState = skeletalMuscleState;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUploadType() {
            return uploadType;
        }

        public void setUploadType(String uploadType) {
            this.uploadType = uploadType;
        }

        /**
         * water has a setter and is also a constructor parameter. The getter does no
         * normalisation.
         */
        public String getWater() {
            return water;
        }

        public void setWater(String water) {
            this.water = water;
        }

        public String getWaterDescription() {
            return waterDescription;
        }

        public void setWaterDescription(String waterDescription) {
            this.waterDescription = waterDescription;
        }

        public String getWaterState() {
            return waterState;
        }

        public void setWaterState(String waterState) {
            this.waterState = waterState;
        }

        /**
         * Returns weight when StringUtils.isEmpty rejects it as empty, otherwise "". For example,
         * weight = "65.3" gives "65.3".
         */
        public String getWeight() {
            return !StringUtils.isEmpty(weight) ? ""+weight : "";
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        /**
         * Declaring the 19-argument constructor removes Java's implicit no-argument one, so this
         * explicit form keeps a no-argument path. It leaves every field null.
         */
        public WeightBean() {
        }

        /**
         * Sets only the 19 named measurements. age, gender, height, id, recordDate, type,
         * description and every Description and State field stay null and must be filled through
         * setters. All the parameters are Strings, so the compiler cannot catch arguments passed
         * in the wrong order. The order is bmr, protein, bodily, skeletalMuscle, weight, ffm,
         * fatControl, water, grade, bodyAge, muscleMass, muscularControl, bf, muscle, uploadType,
         * fatMass, bone, infat, bmi.
         */
        public WeightBean(String bmr, String protein, String bodily, String skeletalMuscle, String weight, String ffm, String fatControl, String water, String grade, String bodyAge, String muscleMass, String muscularControl, String bf, String muscle, String uploadType, String fatMass, String bone, String infat, String bmi) {
            // Each parameter is stored by reference with no check, so a null argument is accepted.
            // It stays null in every getter that returns its field unchanged.
            this.bmr = bmr;
            this.protein = protein;
            this.bodily = bodily;
            this.skeletalMuscle = skeletalMuscle;
            this.weight = weight;
            this.ffm = ffm;
            this.fatControl = fatControl;
            this.water = water;
            this.grade = grade;
            this.bodyAge = bodyAge;
            this.muscleMass = muscleMass;
            this.muscularControl = muscularControl;
            this.bf = bf;
            this.muscle = muscle;
            this.uploadType = uploadType;
            this.fatMass = fatMass;
            this.bone = bone;
            this.infat = infat;
            this.bmi = bmi;
        }
    }
}
