/*
 * Carries a reply's code, status and data as plain mutable fields with getters and setters; code
 * and status start at 0, and data stays null until setData is called.
 */
package com.dortano.multicriteriasdk.msg.maibobo;

public class ResponsePacket {
    private int code = 0;
    private int status = 0;
    private byte[] data = null;

    public byte[] getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
