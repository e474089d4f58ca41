package com.obletia.doctor.entity;

import com.kunminx.linkage.bean.BaseGroupedItem;

/**
 * A row of the doctors to invite to a consultation (InviteDoctorToMeetingActivity): a hospital's header, or one of
 * its doctors (ItemInfo: id, name, department, telephone; checked when picked).
 */
public class MeetingAttendeesEntity extends BaseGroupedItem<MeetingAttendeesEntity.ItemInfo> {

    /**
     * Header row: header is the hospital name shown above its doctors.
     */
    public MeetingAttendeesEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Doctor row wrapping one ItemInfo.
     */
    public MeetingAttendeesEntity(ItemInfo item) {
        super(item);
    }

    public static class ItemInfo extends BaseGroupedItem.ItemInfo {
        private String id;
        private String name;
        private String departname;
        private String telephone;
        /**
         * Starts false; setChecked marks the doctor as picked.
         */
        private boolean checked;

        /**
         * name is copied from title here; id, departname and telephone have no setters and are not
         * set by this constructor.
         */
        public ItemInfo(String title, String group) {
            super(title, group);
            this.name = title;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDepartname() {
            return departname;
        }

        public String getTelephone() {
            return telephone;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
