package com.obletia.doctor.entity;

/**
 * One tracked point of a home visit, serialised with Gson into the cached location list that
 * MainActivity uploads: longitude, latitude and the order status at the time.
 */
public class LocationEntity {

    /**
     * No getters: Gson reads the fields directly, so renaming one changes the key in the uploaded
     * JSON.
     */
    private double longitude;
    private double latitude;
    private String status;

    public LocationEntity(double longitude, double latitude, String status) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.status = status;
    }
}
