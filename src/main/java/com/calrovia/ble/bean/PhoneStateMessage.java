package com.calrovia.ble.bean;

import constant.CallState;

/**
 * A phone call to announce on a band: the caller's number, the text shown (the contact's name) and the call state.
 */
public class PhoneStateMessage {

    private String number;
    /**
     * The contact's name the band shows, not the number.
     */
    private String content;
    private CallState callState;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    @Override
    public String toString() {
        // Writes the number and name in full, so a log of it holds both.
        return "PhoneStateMessage{number=" + number + ", content=" + content + ", callState=" + callState + "}";
    }
}
