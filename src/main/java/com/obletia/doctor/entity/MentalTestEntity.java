package com.obletia.doctor.entity;

/**
 * A health test (mental test or single-disease risk evaluation) offered to a member, opened as a web
 * page. isTested "0" not taken yet, "1" taken.
 */
public class MentalTestEntity {
    private String title;
    private String url;
    /**
     * shareUrl is kept apart from url, which is the page that opens.
     */
    private String shareUrl;
    private String summary;
    private String image;
    private String pageView;
    /**
     * Text, not a boolean: "0" not taken, "1" taken; compare with equals.
     */
    private String isTested;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }

    public String getPageView() {
        return pageView;
    }

    public String getIsTested() {
        return isTested;
    }

}
