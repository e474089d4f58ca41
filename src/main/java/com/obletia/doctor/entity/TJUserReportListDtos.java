package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * One physical-exam report of a year: flag "1" is a web report at url, otherwise photos holds the
 * report images, separated by ";".
 */
public class TJUserReportListDtos implements Serializable {
    private String id;
    private String flag;
    private String url;
    private String photos;

    public String getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

    public String getUrl() {
        return url;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

}
