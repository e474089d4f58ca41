/*
 * Pairs a status string with an UpdateDataEntity payload, set at construction or later through the
 * setters.
 */
package com.obletia.doctor.entity;

public class UpdateEntity {
    private UpdateDataEntity data;
    private String status;

    public UpdateEntity(String status, UpdateDataEntity data) {
        this.status = status;
        this.data = data;
    }

    /**
     * Leaves both status and data null until the setters run.
     */
    public UpdateEntity() {
    }

    public UpdateDataEntity getData() {
        return this.data;
    }

    public String getStatus() {
        return this.status;
    }

    public void setData(UpdateDataEntity data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
