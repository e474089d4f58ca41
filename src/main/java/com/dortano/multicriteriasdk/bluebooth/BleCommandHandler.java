package com.dortano.multicriteriasdk.bluebooth;

import android.bluetooth.BluetoothSocket;

import com.dortano.multicriteriasdk.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * One open classic Bluetooth (RFCOMM) link to a device: commands written to it, the bytes it sends as a
 * stream, and its closing.
 */
public class BleCommandHandler {
    private static final String TAG = "BleCommandHandler";
    private final BluetoothSocket socket;
    private final InputStream input;
    private final OutputStream output;
    /**
     * Volatile because the read loop and disconnect run on different threads.
     */
    public volatile boolean connected;

    public BleCommandHandler(BluetoothSocket socket) throws IOException {
        this.socket = socket;
        this.input = socket.getInputStream();
        this.output = socket.getOutputStream();
        // Set only once both streams are open; if getting either stream fails, the constructor
        // throws and no handler exists.
        this.connected = true;
    }

    /** The link's input stream, for handlers that read the device's frames themselves. */
    public InputStream getDevice() {
        return input;
    }

    public void write(byte[] data) {
        try {
            output.write(data);
            // Flushed so the command goes out now. A failed write is only logged, and connected is
            // left as it was.
            output.flush();
        } catch (IOException e) {
            LogUtils.warn(TAG, "write failed: " + e);
        }
    }

    /**
     * What the device sends, one item per read, read on the subscribing thread; the stream ends when the
     * link is closed, and fails when reading fails on an open link.
     */
    public Flowable<byte[]> observeData() {
        // Each subscription runs its own read loop on the same stream, so two subscribers would
        // split the bytes between them.
        return Flowable.create(new FlowableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(FlowableEmitter<byte[]> emitter) {
                // Each item is whatever one read returns, up to 1024 bytes. A device frame may be
                // split over items, or several frames may come in one.
                byte[] buffer = new byte[1024];
                try {
                    // Cancellation is seen only between reads; a blocked read returns only when
                    // data arrives or the socket closes.
                    while (!emitter.isCancelled()) {
                        int n = input.read(buffer);
                        if (n < 0) {
                            break;
                        }
                        // Copied because the buffer is reused by the next read.
                        emitter.onNext(Arrays.copyOf(buffer, n));
                    }
                    connected = false;
                    emitter.onComplete();
                } catch (IOException e) {
                    // An IOException after disconnect is the expected end of a closed link, so the
                    // stream completes rather than failing.
                    boolean wasOpen = connected;
                    connected = false;
                    if (wasOpen) {
                        emitter.tryOnError(e);
                    } else {
                        emitter.onComplete();
                    }
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    public void disconnect() {
        // Cleared before the close, so the read that the close interrupts ends the stream without
        // an error.
        connected = false;
        try {
            socket.close();
        } catch (IOException e) {
            LogUtils.warn(TAG, "close failed: " + e);
        }
    }
}
