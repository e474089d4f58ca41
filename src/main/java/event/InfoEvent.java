package event;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * The services a device offers, as GATT discovered them: their UUIDs, their characteristics, and the queue of
 * characteristics a worker enables or reads, in the order its protocol wants them.
 */
public class InfoEvent {

    private final List<BluetoothGattService> services;
    private Queue queue;

    public InfoEvent(List<BluetoothGattService> services) {
        // The list is copied, so later changes to the caller's list do not show here; null becomes
        // empty.
        this.services = services == null ? new ArrayList<>() : new ArrayList<>(services);
    }

    /** The UUIDs of the services. */
    public List getServices() {
        // A new list of UUID objects, built on each call.
        List uuids = new ArrayList();
        for (BluetoothGattService s : services) {
            uuids.add(s.getUuid());
        }
        return uuids;
    }

    public List<BluetoothGattCharacteristic> getCharacteristics() {
        List<BluetoothGattCharacteristic> list = new ArrayList<>();
        for (BluetoothGattService s : services) {
            // Characteristics come in service order, then in each service's own order.
            list.addAll(s.getCharacteristics());
        }
        return list;
    }

    /**
     * True only when at least one service was discovered.
     */
    public boolean isValid() {
        return !services.isEmpty();
    }

    /** The characteristic queue set for the worker's protocol (all characteristics until one is set). */
    public Queue getQueue() {
        return queue;
    }

    /**
     * The queue is kept as given, not copied, so the worker and this event share the same object.
     */
    public void setQueue(Queue queue) {
        this.queue = queue;
    }

}
