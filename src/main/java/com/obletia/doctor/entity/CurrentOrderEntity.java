package com.obletia.doctor.entity;

/**
 * The home-visit order that is under way: its reservation id and its status ("3" when the visit
 * starts anew). The startOff endpoint answers with it, and OrderDetailActivity posts it with the
 * "7" NotificationEvent.
 */
public class CurrentOrderEntity {

    private String reservationId;
    /**
     * A String, compared as text; "3" is the value for a visit that starts anew.
     */
    private String status;

    /**
     * Used when the startOff reply is parsed; the two-argument constructor is for posting with the
     * "7" event.
     */
    public CurrentOrderEntity() {
    }

    public CurrentOrderEntity(String reservationId, String status) {
        this.reservationId = reservationId;
        this.status = status;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getStatus() {
        return status;
    }
}
