package com.obletia.doctor.entity;

/**
 * The reply of the newer endpoints: code "200" on success, a description, and the detail.
 */
public class MBaseEntity<T> {
    /**
     * code is text; test success with "200".equals(code), not as an int.
     */
    private String code;
    private String description;
    private T detail;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getDetail() {
        return detail;
    }
}
