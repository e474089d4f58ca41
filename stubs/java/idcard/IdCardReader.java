package idcard;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Stand-in for the ID-card reader vendor SDK's reader class (idcard.IdCardReader), which can't be had.
 * It holds the Bluetooth socket the SDK opened to the reader; the reader's own card protocol is not
 * known, so readCard never reads a card (it answers -1) and the fields stay empty.
 */
public class IdCardReader {
    private static final byte[] EMPTY = new byte[0];
    private final BluetoothSocket socket;
    private volatile boolean running;

    public IdCardReader(BluetoothSocket socket) {
        this.socket = socket;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isConnected() {
        return running && socket.isConnected();
    }

    /** 0 when a card was read; anything else means no card. */
    public int readCard() {
        return -1;
    }

    public byte[] getName() {
        return EMPTY;
    }

    public byte[] getSex() {
        return EMPTY;
    }

    public byte[] getIdCard() {
        return EMPTY;
    }

    public byte[] getAddress() {
        return EMPTY;
    }

    public byte[] getBirthday() {
        return EMPTY;
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
