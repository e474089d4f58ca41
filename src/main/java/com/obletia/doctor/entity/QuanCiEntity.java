/*
 * One usage row for a service item, holding the project name with its used, remaining (balance)
 * and total counts, all as strings.
 */
package com.obletia.doctor.entity;

public class QuanCiEntity {

    /**
     *balance : 剩余
     *project : 项目
     *total : 总共
     *used : 己用
     */

    private String balance;
    private String project;
    private String total;
    private String used;

    public QuanCiEntity() {
    }

    public String getBalance() {
        return balance;
    }

    public String getProject() {
        return project;
    }

    public String getTotal() {
        return total;
    }

    public String getUsed() {
        return used;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    /**
     * The argument order is project, used, balance, total, which differs from the field order. For
     * example, new QuanCiEntity(p, "3", "7", "10") sets used to 3, balance to 7 and total to 10.
     */
    public QuanCiEntity(String project, String used, String balance, String total) {
        this.project = project;
        this.used = used;
        this.balance = balance;
        this.total = total;
    }
}
