package com.obletia.doctor.entity;

/**
 * The newest version the update endpoint reports: its notes, its version code, whether the update
 * is forced and where the apk is.
 */
public class UpdateDataEntity {

    private String content;
    private int versionCode;
    private String force;
    private String url;

    public String getContent() {
        return content;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }
}
