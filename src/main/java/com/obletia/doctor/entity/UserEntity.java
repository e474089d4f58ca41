/*
 * Holds a user profile as 42 String fields with getters and setters. Every field, including ids,
 * price and score, is text, so callers parse anything they treat as a number or flag. Most getters
 * return the field as is, null included. getName, getUserName and getUsername instead turn null
 * into an empty string and store it. Two getter names and two setter names all read and write the
 * single username field.
 */
package com.obletia.doctor.entity;

public class UserEntity {
    private String achievements;
    private String alipayName;
    private String alipayUsername;
    private String bindingedMobile;
    private String brief;
    private String certificateNo;
    private String certificateUrl;
    private String cityId;
    private String departmentId;
    private String departmentName;
    private String eduBackground;
    private String hasOpenVipPermission;
    private String hasTxPwd;
    private String hospitalId;
    private String hospitalName;
    private String hxUserName;
    private String hxUserPwd;
    /**
     * Kept as a String, so two ids must be compared with equals, not ==.
     */
    private String id;
    private String longConsultation;
    private String mimcToken;
    /**
     * Read through getName, which never hands back null.
     */
    private String name;
    private String orgId;
    private String period;
    /**
     * Stored as text like every field here; no format is checked on set.
     */
    private String price;
    private String provinceId;
    private String score;
    /**
     * Kept as a String rather than a boolean, so it can also hold null besides whatever values
     * callers store in it.
     */
    private String selected;
    private String serviceUrl;
    private String sex;
    private String telephone;
    private String userCode;
    private String userGoodAt;
    private String userPhoto;
    private String userSig;
    private String userTitle;
    private String userTitleId;
    private String userType;
    private String userTypeId;
    /**
     * Backs both getUserName/setUserName and getUsername/setUsername, so a write through either
     * setter shows up in both getters.
     */
    private String username;
    private String verifyFailReason;
    private String verifyed;
    private String workTime;

    public String getAchievements() {
        return this.achievements;
    }

    public String getAlipayName() {
        return this.alipayName;
    }

    public String getAlipayUsername() {
        return this.alipayUsername;
    }

    public String getBindingedMobile() {
        return this.bindingedMobile;
    }

    public String getBrief() {
        return this.brief;
    }

    public String getCertificateNo() {
        return this.certificateNo;
    }

    public String getCertificateUrl() {
        return this.certificateUrl;
    }

    public String getCityId() {
        return this.cityId;
    }

    public String getDepartmentId() {
        return this.departmentId;
    }

    public String getDepartmentName() {
        return this.departmentName;
    }

    public String getEduBackground() {
        return this.eduBackground;
    }

    /**
     * Flag-like value kept as text. Callers compare the string themselves, and null means it was
     * never set.
     */
    public String getHasOpenVipPermission() {
        return this.hasOpenVipPermission;
    }

    public String getHasTxPwd() {
        return this.hasTxPwd;
    }

    public String getHospitalId() {
        return this.hospitalId;
    }

    public String getHospitalName() {
        return this.hospitalName;
    }

    public String getHxUserName() {
        return this.hxUserName;
    }

    public String getHxUserPwd() {
        return this.hxUserPwd;
    }

    public String getId() {
        return this.id;
    }

    public String getLongConsultation() {
        return this.longConsultation;
    }

    public String getMimcToken() {
        return this.mimcToken;
    }

    public String getName() {
        // Null is turned into "" and written back, so the first call changes the object. After
        // setName(null), getName() returns "" and the field now holds "" rather than null.
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public String getPeriod() {
        return this.period;
    }

    /**
     * Returns the raw text. Parsing it as a number is left to the caller, and a parse such as
     * Double.parseDouble throws on null or non-numeric text.
     */
    public String getPrice() {
        return this.price;
    }

    public String getProvinceId() {
        return this.provinceId;
    }

    public String getScore() {
        return this.score;
    }

    public String getSelected() {
        return this.selected;
    }

    public String getServiceUrl() {
        return this.serviceUrl;
    }

    public String getSex() {
        return this.sex;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public String getUserCode() {
        return this.userCode;
    }

    public String getUserGoodAt() {
        return this.userGoodAt;
    }

    // Same field as getUsername()
    public String getUserName() {
        // Same null-to-empty rule as getName, applied to username; the stored "" is then also what
        // getUsername sees.
        if (this.username == null) {
            this.username = "";
        }
        return this.username;
    }

    public String getUserPhoto() {
        return this.userPhoto;
    }

    public String getUserSig() {
        return this.userSig;
    }

    public String getUserTitle() {
        return this.userTitle;
    }

    public String getUserTitleId() {
        return this.userTitleId;
    }

    public String getUserType() {
        return this.userType;
    }

    public String getUserTypeId() {
        return this.userTypeId;
    }

    public String getUsername() {
        // Repeats the rule in getUserName on the same field, so the two getters always return the
        // same non-null value.
        if (this.username == null) {
            this.username = "";
        }
        return this.username;
    }

    public String getVerifyFailReason() {
        return this.verifyFailReason;
    }

    /**
     * Returns null when unset, unlike getName, so callers checking this value must handle null
     * before comparing it.
     */
    public String getVerifyed() {
        return this.verifyed;
    }

    public String getWorkTime() {
        return this.workTime;
    }

    public void setAchievements(String achievements) {
        this.achievements = achievements;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public void setAlipayUsername(String alipayUsername) {
        this.alipayUsername = alipayUsername;
    }

    public void setBindingedMobile(String bindingedMobile) {
        this.bindingedMobile = bindingedMobile;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEduBackground(String eduBackground) {
        this.eduBackground = eduBackground;
    }

    public void setHasOpenVipPermission(String hasOpenVipPermission) {
        this.hasOpenVipPermission = hasOpenVipPermission;
    }

    public void setHasTxPwd(String hasTxPwd) {
        this.hasTxPwd = hasTxPwd;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
    }

    public void setHxUserPwd(String hxUserPwd) {
        this.hxUserPwd = hxUserPwd;
    }

    /**
     * No validation: an empty or null id is stored as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLongConsultation(String longConsultation) {
        this.longConsultation = longConsultation;
    }

    public void setMimcToken(String mimcToken) {
        this.mimcToken = mimcToken;
    }

    /**
     * Accepts null, which is kept until the next getName call replaces it with "".
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserGoodAt(String userGoodAt) {
        this.userGoodAt = userGoodAt;
    }

    /**
     * Writes the shared username field. Null is allowed, and both username getters will then
     * report "" and store it.
     */
    public void setUserName(String username) {
        this.username = username;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public void setUserTitleId(String userTitleId) {
        this.userTitleId = userTitleId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    /**
     * Same effect as setUserName, since both assign username, so whichever runs last wins.
     * Example: setUserName("a") then setUsername("b") makes getUserName() return "b".
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerifyFailReason(String verifyFailReason) {
        this.verifyFailReason = verifyFailReason;
    }

    public void setVerifyed(String verifyed) {
        this.verifyed = verifyed;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }
}
