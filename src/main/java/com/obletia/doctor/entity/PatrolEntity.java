/*
 * Describes one person in a home-visit list, with every field held as a string and set or read
 * through plain accessors. Only getVisitTime applies a default, turning a null or empty time into
 * "". Every other getter can return null.
 */
package com.obletia.doctor.entity;

import android.text.TextUtils;

/**
 * 文件描述：居家巡诊
 */
public class PatrolEntity {
    /**
     * 年龄
     */
    private String age;
    /**
     * 老人Id
     */
    private String archivesId;
    /**
     * 床位信息
     */
    private String bed;
    /**
     * 照片
     */
    private String icon;
    /**
     * 姓名
     */
    private String realName;
    /**
     * 性别
     */
    private String sex;
    /**
     * VIPID
     */
    private String vipId;
    /**
     * 巡诊次数
     */
    private String visitCount;
    /**
     * 上次巡诊时间
     */
    private String visitTime;

    public String getAge() {
        return age;
    }

    public String getArchivesId() {
        return archivesId;
    }

    public String getBed() {
        return bed;
    }

    public String getIcon() {
        return icon;
    }

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public String getVipId() {
        return vipId;
    }

    public String getVisitCount() {
        // The visit count is kept as text. It may be null and must be parsed before doing any
        // arithmetic with it.
        return visitCount;
    }

    public String getVisitTime() {
        // Both null and "" become "", so a missing last-visit time displays as blank instead of
        // "null".
        return TextUtils.isEmpty(visitTime) ? "" : visitTime;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setArchivesId(String archivesId) {
        this.archivesId = archivesId;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }
}
