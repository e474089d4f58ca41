package com.obletia.doctor.bluetooth.healforse;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One GATT link to the finger oximeter, as HealForseManager opened it: the notifications received (queued for the
 * oximeter SDK's reader) and writes to the oximeter's command characteristic.
 */
public class HealForseConnection {
    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic writeCharacteristic;
    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private volatile boolean closed = false;

    public HealForseConnection(BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic) {
        this.gatt = gatt;
        this.writeCharacteristic = writeCharacteristic;
    }

    void onReceived(byte[] data) {
        received.offer(data);
    }

    /** The next notification, waiting up to timeoutMs; null when none came. Fails once the link is closed. */
    public byte[] take(long timeoutMs) throws IOException {
        if (closed) throw new IOException("oximeter link closed");
        try {
            return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void write(byte[] data) throws IOException {
        if (closed || writeCharacteristic == null) throw new IOException("oximeter link closed");
        writeCharacteristic.setValue(data);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
