package com.obletia.doctor.entity;

/**
 * EventBus event for push notices and order tracking: the tag names the event ("7" an order
 * started, "8" an order ended, "4"/"5"/... push notices) and data carries its payload, if any.
 */
public class NotificationEvent {

    private String tag;
    /**
     * Untyped; the receiver casts it by tag, e.g. a CurrentOrderEntity for "7". It is null when
     * the tag-only constructor is used.
     */
    private Object data;

    public NotificationEvent(String tag) {
        this.tag = tag;
    }

    public NotificationEvent(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints data through its own toString, so the payload shows in logs.
        return "NotificationEvent{tag='" + tag + "', data=" + data + "}";
    }
}
