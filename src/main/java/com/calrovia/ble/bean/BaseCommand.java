package com.calrovia.ble.bean;

/**
 * A push message to a device that encodes itself: its command code (a DataType code) and its bytes.
 */
public abstract class BaseCommand {

    /**
     * Not read here. getCmd decides the code, whatever this field holds.
     */
    protected int cmd;

    public abstract int getCmd();

    public abstract byte[] getData();
}
