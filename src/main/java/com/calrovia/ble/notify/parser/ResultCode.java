/*
 * Result codes 0x01 and 0x02 that buildAckPacket places in an ack packet's third byte.
 */
package com.calrovia.ble.notify.parser;

public enum ResultCode {
    SUCCESS(0x01),
    FAIL(0x02);

    private int value;

    ResultCode(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }

}
