package com.obletia.doctor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 楼栋信息 (/rest/visit/buildingData): a building of the organisation with its floor numbers, used
 * by the building/floor filters of the list screens.
 */
public class BuildingListEntity implements Serializable {

    private String buildId;
    private String buildingName;
    /**
     * Floor numbers are text, e.g. "3"; compare them as strings, not numbers.
     */
    private List<String> floorList;

    public String getBuildId() {
        return buildId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public List<String> getFloorList() {
        return floorList;
    }
}
