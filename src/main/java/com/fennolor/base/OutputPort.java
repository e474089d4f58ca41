package com.fennolor.base;

import java.io.IOException;

/** Where the oximeter SDK's CommandSender writes command frames (the app's HealForseChannel: a GATT write). */
public interface OutputPort {
    /**
     * data is one whole command frame.
     */
    void write(byte[] data) throws IOException;

    void close();
}
