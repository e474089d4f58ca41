/*
 * Read-only safety-check plan: a plan id and name with a list of places, and for each place its
 * id, name, type and list of time slots. Three levels nest as inner classes that are not static,
 * from SafetyCheckPlanEntity to VisitationPlanEntity to VisitationPlaceDtosEntity, so each inner
 * instance is tied to the object that encloses it. Both the plan and each place have a list named
 * visitationPlaceDtos, but the plan's list holds places and a place's list holds time slots.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class SafetyCheckPlanEntity {

    /**
     *planId : 计划相关项ID集合
     *planName : 计划名称
     *visitationPlaceDtos : 相关的计划项和计划相关项集合
     */

    private String planId;
    private String planName;
    /**
     * Holds VisitationPlanEntity places, not time slots, even though it shares its name with the
     * list inside each place.
     */
    private List<VisitationPlanEntity> visitationPlaceDtos;

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }


    public List<VisitationPlanEntity> getVisitationPlaceDtos() {
        return visitationPlaceDtos;
    }

    public class VisitationPlanEntity {
        /**
         *placeId : 计划项ID
         *placeName : 计划项Name 巡检时需要的
         *placeType : 治疗时需要的用的
         *visitationPlaceDtos : [{"timeSlot":"haha","timeSlotClock":"记录时间20180201","timeType":"01"}]
         */
        private String placeId;
        private String placeName;
        private String placeType;
        private List<VisitationPlaceDtosEntity> visitationPlaceDtos;

        public String getPlaceId() {
            return placeId;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getPlaceType() {
            return placeType;
        }

        public List<VisitationPlaceDtosEntity> getVisitationPlaceDtos() {
            return visitationPlaceDtos;
        }

        /**
         * timeType is a code such as "01", so keep it as text to preserve the leading zero.
         */
        public class VisitationPlaceDtosEntity {
            /**
             *timeSlot : haha
             *timeSlotClock : 记录时间20180201
             *timeType : 01
             */

            private String timeSlot;
            private String timeSlotClock;
            private String timeType;

            public String getTimeSlot() {
                return timeSlot;
            }

            public String getTimeSlotClock() {
                return timeSlotClock;
            }

            public String getTimeType() {
                return timeType;
            }

        }
    }
}
