package com.obletia.doctor.entity;

import java.util.List;

/**
 * The wallet (/rest/userAccount/showFinancial): the available balance, the account's user id and one page of
 * account details with their total count.
 */
public class AccountBaseEntity {
    /**
     * Balance is kept as text as received and is not parsed here.
     */
    private String available;
    private String userId;
    private Details details;

    public String getAvailable() {
        return available;
    }

    public String getUserId() {
        return userId;
    }

    public Details getDetails() {
        return details;
    }

    /** One page of account details. */
    public static class Details {
        /**
         * total counts the details across all pages; row holds only this page.
         */
        private int total;
        private List<AccountRowEntity> row;

        public int getTotal() {
            return total;
        }

        public List<AccountRowEntity> getRow() {
            return row;
        }
    }
}
