/*
 * Wraps one page of customer rows together with a type code. The rows, a total count, a footer
 * list and an sqlResult string sit in the nested DataEntity.
 */
package com.obletia.doctor.entity;

import java.util.List;

public class UserListEntity {
    private DataEntity data;
    private int type;

    public DataEntity getData() {
        return this.data;
    }

    public int getType() {
        return this.type;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Non-static inner class, so creating one directly takes an enclosing instance, as in
     * outer.new DataEntity(). total is stored apart from rows and is never checked against
     * rows.size().
     */
    public class DataEntity {
        /**
         * List<?> accepts a list of any element type, and callers can read its elements only as
         * Object.
         */
        private List<?> footer;
        private List<CustomerEntity> rows;
        private String sqlResult;
        private int total;

        public List<?> getFooter() {
            return this.footer;
        }

        public List<CustomerEntity> getRows() {
            return this.rows;
        }

        public String getSqlResult() {
            return this.sqlResult;
        }

        public int getTotal() {
            return this.total;
        }

        public void setFooter(List<?> footer) {
            this.footer = footer;
        }

        public void setRows(List<CustomerEntity> rows) {
            this.rows = rows;
        }

        public void setSqlResult(String sqlResult) {
            this.sqlResult = sqlResult;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
