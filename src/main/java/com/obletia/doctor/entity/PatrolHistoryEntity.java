/*
 * Holds one patrol-visit record as text: vital signs, disease and treatment notes, the visiting
 * doctor, leave/return status, the content, template name and visit time, plus an expandable flag.
 * Every measurement is kept as a String, so parsing numbers or handling units is up to the caller.
 * id, templateName and visitTime have getters but no setters, so no method in this class writes
 * them; the other data fields can be read and written.
 */
package com.obletia.doctor.entity;

public class PatrolHistoryEntity {

    /**
     *bloodSugar : 血糖
     *breathing : 呼吸
     *diastolicPressure : 舒张压
     *diseaseTreatment : 疾病与治疗情况
     *doctor : 巡诊医生
     *id : ID
     *interval_ :  70bmp
     *leave_ : 离院/返院
     *piping : 内容
     *pulse : 脉搏
     *systolicPressure : 收缩压
     *temperature : 体温
     *templateName : 模板名称
     *visitTime : 巡诊时间
     */
    private String bloodSugar;
    private String breathing;
    private String diastolicPressure;
    private String diseaseTreatment;
    private String doctor;
    private String id;
    /**
     * The trailing underscore in interval_ and leave_ is part of the name, and the accessors keep
     * it (getInterval_, setLeave_), so renaming the field means renaming its accessors too.
     */
    private String interval_;
    private String leave_;
    private String piping;
    private String pulse;
    private String systolicPressure;
    private String temperature;
    private String templateName;
    private String visitTime;

    /**
     * Not one of the record keys listed above; it starts false and changes only through
     * setExpandable.
     */
    private boolean expandable = false;

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public String getBloodSugar() {
        return bloodSugar;
    }

    public String getBreathing() {
        return breathing;
    }

    public String getDiastolicPressure() {
        return diastolicPressure;
    }

    public String getDiseaseTreatment() {
        return diseaseTreatment;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getId() {
        return id;
    }

    public String getInterval_() {
        return interval_;
    }

    public String getLeave_() {
        return leave_;
    }

    public String getPiping() {
        return piping;
    }

    public String getPulse() {
        return pulse;
    }

    public String getSystolicPressure() {
        return systolicPressure;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public void setBreathing(String breathing) {
        this.breathing = breathing;
    }

    public void setDiastolicPressure(String diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }

    public void setDiseaseTreatment(String diseaseTreatment) {
        this.diseaseTreatment = diseaseTreatment;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setInterval_(String interval_) {
        this.interval_ = interval_;
    }

    public void setLeave_(String leave_) {
        this.leave_ = leave_;
    }

    public void setPiping(String piping) {
        this.piping = piping;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public void setSystolicPressure(String systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
