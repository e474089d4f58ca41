/*
 * Holds one member record as flat fields: identity ids, body data, contact details, account
 * status, grouping, disease list and bed location. Every field has a getter, but setters exist
 * only for id, userId, real name, sex, age, birthday, height, weight, email, photo URL, notes, and
 * group id and name. Every other field keeps whatever it was deserialised with.
 */
package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One member (elderly user) of the doctor's list, as the member list endpoint returns it: who they are, their account
 * status ("0" not opened .. "4" expired), their group or diseases and, for care users (type 2), their bed. It travels
 * between screens as a Serializable extra.
 */
public class CustomerEntity implements Serializable {

    /**
     * id, userId and vipId are three separate identifiers with their own fields; a screen passing
     * the member on must pick the one its endpoint expects.
     */
    private String id;
    private String userId;
    private String vipId;
    /**
     * type is the only numeric field, so a value that was never set reads as 0, not null.
     */
    private int type;
    private String userName;
    private String realName;
    private String nickName;
    /**
     * sex and gender are kept apart and no method relates them; setSex changes only sex.
     */
    private String sex;
    private String gender;
    /**
     * age and birthday are independent strings, so setting one does not update the other.
     */
    private String age;
    private String birthday;
    private String height;
    private String weight;
    private String email;
    private String phoneNum;
    private String userPhotoUrl;
    /**
     * status is a String such as "0" or "4", so compare it with equals rather than ==.
     */
    private String status;
    private String duration;
    private String notes;
    private String groupId;
    private String groupName;
    /**
     * diseaseTypes has no setter, and getDiseaseTypes hands back the stored list itself, so
     * changes to that list change this member.
     */
    private List<String> diseaseTypes;
    /**
     * The building, floor, room and bed fields have no setters and keep what the server sent.
     */
    private String buildingName;
    private String floorNum;
    private String roomName;
    private String bedNum;
    private String elderlyNum;
    /**
     * ylylStatus and ylylStatusNumber are read-only strings passed through unchanged.
     */
    private String ylylStatus;
    private String ylylStatusNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVipId() {
        return vipId;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getDuration() {
        return duration;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<String> getDiseaseTypes() {
        return diseaseTypes;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getElderlyNum() {
        return elderlyNum;
    }

    public String getYlylStatus() {
        return ylylStatus;
    }

    public String getYlylStatusNumber() {
        return ylylStatusNumber;
    }
}
