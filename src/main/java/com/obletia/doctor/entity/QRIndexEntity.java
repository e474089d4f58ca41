/*
 * Holds the data tied to a QR index: the elderly person's bed number, name, phone, sex, age and
 * icon, the menu modules to show and the family contacts. Every top-level value is a String, age
 * and sex included, and there are no setters. Each menu entry carries a module code, a label and a
 * colour name. Family entries turn a missing phone number or relationship into an empty string, so
 * those two can go into text without a null check.
 */
package com.obletia.doctor.entity;

import android.text.TextUtils;

import java.util.List;

public class QRIndexEntity {


    /**
     * 床号
     * bedNum : 2-1
     * 姓名
     * elderlyName :
     * menus : [{"moduleCode":"A","moduleName":"通讯录","moduleNameColor":"red"},{"moduleCode":"B","moduleName":"一键呼叫","moduleNameColor":"green"},{"moduleCode":"D","moduleName":"护工联系","moduleNameColor":"yellow"},{"moduleCode":"G","moduleName":"视频","moduleNameColor":""},{"moduleCode":"H","moduleName":"呼叫记录","moduleNameColor":""},{"moduleCode":"K","moduleName":"亲情视频","moduleNameColor":""},{"moduleCode":"Z","moduleName":"专家诊疗","moduleNameColor":"red"},{"moduleCode":"C","moduleName":"亲情通话","moduleNameColor":"green"},{"moduleCode":"E","moduleName":"家属电话","moduleNameColor":"red"},{"moduleCode":"F","moduleName":"语音留言","moduleNameColor":"green"},{"moduleCode":"I","moduleName":"闹钟","moduleNameColor":""},{"moduleCode":"J","moduleName":"在线点播","moduleNameColor":""},{"moduleCode":"L","moduleName":"亲情相册","moduleNameColor":""},{"moduleCode":"Y","moduleName":"续约提醒","moduleNameColor":"green"}]
     * phoneNum :
     * sex : 1
     * age : 92
     * familys : [{"is_guarantee":"0","phone_num":"","real_name":"儿子","relationship":"111"}]
     * icon : null
     */

    private String bedNum;
    private String elderlyName;
    private String phoneNum;
    private String sex;
    private String age;
    private String icon;
    /**
     * The getter returns the stored list itself, so it may be null if never filled, and edits to
     * it change this object.
     */
    private List<MenusEntity> menus;
    private List<FamilyEntity> familys;

    public String getAge() {
        return age;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getElderlyName() {
        return elderlyName;
    }

    public List<FamilyEntity> getFamilys() {
        return familys;
    }

    public String getIcon() {
        return icon;
    }

    public List<MenusEntity> getMenus() {
        return menus;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getSex() {
        return sex;
    }
    /**
     * Inner and not static, so each instance is tied to an enclosing QRIndexEntity.
     * moduleNameColor is a colour name and may be empty, as several sample entries show.
     */
    public class MenusEntity {
        /**
         *moduleCode : A
         *moduleName : 通讯录
         *moduleNameColor : red
         */
        private String moduleCode;
        private String moduleName;
        private String moduleNameColor;

        /**
         * The only constructor takes all three values, so there is no no-argument constructor.
         */
        public MenusEntity(String moduleCode, String moduleName, String moduleNameColor) {
            this.moduleCode = moduleCode;
            this.moduleName = moduleName;
            this.moduleNameColor = moduleNameColor;
        }

        public String getModuleCode() {
            return moduleCode;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getModuleNameColor() {
            return moduleNameColor;
        }

    }

    /**
     * Inner and not static. Only phone_num and relationship are normalised, so getIs_guarantee and
     * getReal_name can still return null.
     */
    public class FamilyEntity {
        /**
         * is_guarantee : 0
         * phone_num :
         * real_name : 儿子
         * relationship : 111
         */

        private String is_guarantee;
        private String phone_num;
        private String real_name;
        private String relationship;

        public String getIs_guarantee() {
            return is_guarantee;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so this never returns null. For example,
         * null gives "" and "123" gives "123".
         */
        public String getPhone_num() {
            return TextUtils.isEmpty(phone_num) ? "" : phone_num;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getRelationship() {
            return TextUtils.isEmpty(relationship) ? "" :relationship;
        }

    }
}
