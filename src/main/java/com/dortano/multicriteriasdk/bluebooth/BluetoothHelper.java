/*
 * Wraps the platform Bluetooth adapter for classic devices: discoverDevices turns ACTION_FOUND
 * broadcasts into an Observable, and connect opens an RFCOMM socket inside a Single. The adapter
 * is looked up once and may be null, so every method checks it. connect stops discovery itself, so
 * it does not depend on the discovery stream being disposed first. The socket it returns belongs
 * to the caller, who must close it; BleCommandHandler.disconnect closes a socket it wraps.
 */
package com.dortano.multicriteriasdk.bluebooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.functions.Cancellable;

/**
 * Classic Bluetooth over the platform adapter: discovery as a stream of found devices, and RFCOMM
 * (SPP) connections to a device by service UUID.
 */
@SuppressLint("MissingPermission")
public class BluetoothHelper {
    public final BluetoothAdapter adapter;
    /**
     * The application context, so the receiver registered during discovery holds no Activity.
     */
    private final Context context;

    public BluetoothHelper(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when there is no Bluetooth service. isEnabled and isDiscovering then report false,
        // stopDiscovery does nothing, and discovery fails at once.
        this.adapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isDiscovering() {
        return adapter != null && adapter.isDiscovering();
    }

    public void stopDiscovery() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * Starts discovery and emits each device it finds (a device may come more than once); disposing
     * stops discovery.
     */
    public Observable<BluetoothDevice> discoverDevices() {
        return Observable.create(new ObservableOnSubscribe<BluetoothDevice>() {
            @Override
            public void subscribe(final ObservableEmitter<BluetoothDevice> emitter) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device != null) {
                            // Nothing is filtered, so a device seen twice is emitted twice. The
                            // stream never completes by itself, because only ACTION_FOUND is
                            // listened to; disposal or an error ends it.
                            emitter.onNext(device);
                        }
                    }
                };
                ContextCompat.registerReceiver(context, receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND),
                        ContextCompat.RECEIVER_EXPORTED);
                // This is set before startDiscovery so that the onError below also runs this
                // cancel and unregisters the receiver.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        context.unregisterReceiver(receiver);
                        stopDiscovery();
                    }
                });
                if (adapter == null || !adapter.startDiscovery()) {
                    emitter.onError(new IOException("Bluetooth discovery could not start"));
                }
            }
        });
    }

    /**
     * Opens an RFCOMM socket to the device's service with this UUID; discovery is stopped first, as it
     * slows connections down. The socket is closed again if the connection fails.
     */
    public Single<BluetoothSocket> connect(final BluetoothDevice device, final UUID uuid) {
        return Single.fromCallable(new Callable<BluetoothSocket>() {
            @Override
            public BluetoothSocket call() throws IOException {
                // Creates the socket without connecting it; the service record for uuid is looked
                // up when connect() runs.
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
                stopDiscovery();
                try {
                    // Blocks until connected or failed, on whatever thread the Single is
                    // subscribed on.
                    socket.connect();
                } catch (IOException e) {
                    // Closed here so a failed attempt leaves no open socket; the IOException is
                    // then rethrown and reaches the Single's onError.
                    socket.close();
                    throw e;
                }
                return socket;
            }
        });
    }
}
