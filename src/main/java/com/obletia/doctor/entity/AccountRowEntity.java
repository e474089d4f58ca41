package com.obletia.doctor.entity;

/**
 * One line of the wallet's account details: what it was (name), the amount and when (yyyy-MM-dd HH:mm:ss).
 */
public class AccountRowEntity {
    private String name;
    private String amount;
    private String createTime;

    public String getName() {
        return name;
    }

    public String getAmount() {
        // Text as received; not parsed or formatted here.
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
