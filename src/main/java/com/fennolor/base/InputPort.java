package com.fennolor.base;

import java.io.IOException;

/**
 * Where the oximeter SDK's DataReader takes the bytes the oximeter sends (the app's HealForseSession: the GATT
 * notifications). read blocks up to a short while and returns the number of bytes put in buffer, 0 when none came.
 */
public interface InputPort {
    /**
     * Must return at most buffer.length. DataReader copies only the first n bytes.
     */
    int read(byte[] buffer) throws IOException;

    void close();
}
