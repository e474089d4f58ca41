/*
 * Holds a media file path; the field is protected so subclasses can read and set it directly.
 */
package com.calrovia.ble.bean;

public class MediaFile {
    protected String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "MediaFile [filePath=" + filePath + "]";
    }
}
