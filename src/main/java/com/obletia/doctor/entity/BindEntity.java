package com.obletia.doctor.entity;

/**
 * The withdrawal account that the server bound: the Alipay account and the account holder's real name.
 */
public class BindEntity {
    private String alipayUsername;
    /**
     * No setters; both values come only from the server reply.
     */
    private String alipayName;

    public String getAlipayUsername() {
        return alipayUsername;
    }

    public String getAlipayName() {
        return alipayName;
    }
}
