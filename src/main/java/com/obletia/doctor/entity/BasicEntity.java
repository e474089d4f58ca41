package com.obletia.doctor.entity;

/**
 * The backend's usual reply: status "success" or an error with errorMsg, and the data.
 */
public class BasicEntity<T> {
    /**
     * Check status before using data; errorMsg only matters when status isn't "success".
     */
    private String status;
    private String errorMsg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
