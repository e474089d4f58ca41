/*
 * Holds a three-level tree of advice data: two summary counts, a list of elderly people, and under
 * each person a list of advice items. Apart from the checked flag, nothing here has a setter, so
 * the values can only come from whatever fills the fields directly. The getters return the stored
 * lists themselves. Several getters replace null or empty text with a default, so display code can
 * use them without null checks.
 */
package com.obletia.doctor.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 医嘱实体类
 */

public class MedicalAdviceEntity {
    /**
     * 有新增或变更医嘱，要执行的老人数量
     */
    private String executeDoctorAdviceCount;
    /**
     * 新增或变更医嘱的老人数量
     */
    private String newDoctorAdviceCount;
    /**
     * May be null. Unlike the count getters, its getter applies no default, so check it before
     * iterating.
     */
    private List<OlderEntity> elderlyAdviceRecordRestDto;

    public List<OlderEntity> getElderlyAdviceRecordRestDto() {
        return elderlyAdviceRecordRestDto;
    }

    public String getExecuteDoctorAdviceCount() {
        // TextUtils.isEmpty is true for both null and "", so either one reads back as "0".
        // Whitespace or non-numeric text passes through unchanged.
        return TextUtils.isEmpty(executeDoctorAdviceCount) ? "0" : executeDoctorAdviceCount;
    }

    public String getNewDoctorAdviceCount() {
        return TextUtils.isEmpty(newDoctorAdviceCount) ? "0" : newDoctorAdviceCount;
    }

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * MedicalAdviceEntity instance. Its getters return the raw fields, and the advice list may be
     * null.
     */
    public class OlderEntity implements Serializable {
        private List<AdviceEntity> adviceRecordRestDtos;
        private String age;
        /**
         * 床位信息
         */
        private String bedInfo;
        private String elderlyId;
        private String elderlyName;
        private String executeStatus;
        private String icon;
        private String sex;
        private String state;

        public List<AdviceEntity> getAdviceRecordRestDtos() {
            return adviceRecordRestDtos;
        }

        public String getAge() {
            return age;
        }

        public String getBedInfo() {
            return bedInfo;
        }

        public String getElderlyId() {
            return elderlyId;
        }

        public String getElderlyName() {
            return elderlyName;
        }

        public String getExecuteStatus() {
            return executeStatus;
        }

        public String getIcon() {
            return icon;
        }

        public String getSex() {
            return sex;
        }

        public String getState() {
            return state;
        }

        public class AdviceEntity implements Serializable {
            /**
             * 医嘱类型
             */
            private String adviceType;
            /**
             * This is the only field with a setter, so it can change after the tree is filled. It
             * starts false.
             */
            private boolean checked;
            /**
             * 医嘱内容
             */
            private String doctorAdviceContent;
            /**
             * 药量
             */
            private String dosage;
            /**
             * 用药频率-次数
             */
            private String frequencyNumShow;
            /**
             * 用药频率-天数
             */
            private String frequencyShow;
            private String id;
            private String progressRate;
            private String updateTime;
            /**
             * 用药方式
             */
            private String useWayShow;

            public String getAdviceType() {
                return adviceType;
            }

            public String getDoctorAdviceContent() {
                return doctorAdviceContent;
            }

            public String getDosage() {
                // Null or empty gives "". A parseable number is reformatted to at most two
                // decimals with trailing zeros dropped: "2.50" becomes "2.5", "3.0" becomes "3"
                // and "1.333" becomes "1.33".
                if (TextUtils.isEmpty(dosage)) {
                    return "";
                } else {
                    try {
                        return new DecimalFormat("0.##").format(Double.valueOf(dosage));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return dosage;
                    }
                }
            }

            public String getFrequencyNumShow() {
                return TextUtils.isEmpty(frequencyNumShow) ? "" : frequencyNumShow;
            }

            public String getFrequencyShow() {
                return TextUtils.isEmpty(frequencyShow) ? "" : frequencyShow;
            }

            public String getId() {
                return id;
            }

            public String getProgressRate() {
                return progressRate;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getUseWayShow() {
                return TextUtils.isEmpty(useWayShow) ? "" : useWayShow;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
