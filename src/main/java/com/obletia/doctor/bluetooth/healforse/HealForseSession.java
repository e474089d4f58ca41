/*
 * Adapts a HealForseConnection to InputPort: each read copies one chunk from connection.take(100)
 * into the caller's buffer, and after stop or close every read throws.
 */
package com.obletia.doctor.bluetooth.healforse;

import com.fennolor.base.InputPort;

import java.io.IOException;

/** The oximeter SDK's input: the notifications of a HealForseConnection. */
public class HealForseSession implements InputPort {
    private final HealForseConnection connection;
    private volatile boolean stopped = false;

    public HealForseSession(HealForseConnection connection) {
        this.connection = connection;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (stopped) throw new IOException("session stopped");
        byte[] data = connection.take(100);
        if (data == null) return 0;
        // Only as much as fits is copied; a chunk longer than buffer loses its tail.
        int n = Math.min(data.length, buffer.length);
        System.arraycopy(data, 0, buffer, 0, n);
        return n;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void close() {
        stopped = true;
    }
}
