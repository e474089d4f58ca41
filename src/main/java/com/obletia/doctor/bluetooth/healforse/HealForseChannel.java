/*
 * Forwards the SDK's writes to a HealForseConnection until close. After close, every write fails
 * with an IOException and nothing reaches the link.
 */
package com.obletia.doctor.bluetooth.healforse;

import com.fennolor.base.OutputPort;

import java.io.IOException;

/** The oximeter SDK's output: command frames written to a HealForseConnection. */
public class HealForseChannel implements OutputPort {
    private HealForseConnection connection;

    public HealForseChannel(HealForseConnection connection) {
        this.connection = connection;
    }

    @Override
    public void write(byte[] data) throws IOException {
        // The field is read once, so the null check and the write use the same reference.
        HealForseConnection c = connection;
        if (c == null) throw new IOException("channel closed");
        c.write(data);
    }

    @Override
    public void close() {
        // Only detaches the channel; the connection itself is not closed.
        connection = null;
    }
}
