package requests;

import java.util.UUID;

import ble.packet.ResponsePacket;
import constants.CharacteristicEvent;

/**
 * One GATT request of a device worker's queue: turn a characteristic's notifications on (ENABLE_CHARACTERISTIC) or
 * off (DISABLE_DONE), read it, or write data to it; a write carries the ResponsePacket that says what it answers or
 * pushes (its response type and data type).
 */
public class BleRequest {

    private final CharacteristicEvent event;
    private final UUID serviceUuid;
    private final UUID characteristicUuid;
    private final byte[] data;
    private final int writeType;
    private final ResponsePacket packet;

    /**
     * The data array is stored as passed, not copied, so changing it afterwards changes what this
     * request carries.
     */
    public BleRequest(CharacteristicEvent event, UUID serviceUuid, UUID characteristicUuid, byte[] data, int writeType, ResponsePacket packet) {
        this.event = event;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.data = data;
        this.writeType = writeType;
        this.packet = packet;
    }

    public CharacteristicEvent getEvent() {
        return event;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    /**
     * Returns the stored array itself, so a caller that edits it edits the request.
     */
    public byte[] getData() {
        return data;
    }

    public int getWriteType() {
        return writeType;
    }

    public ResponsePacket getPacket() {
        return packet;
    }

    @Override
    public String toString() {
        // Only the event and the characteristic go into the text; the service, data and packet are
        // left out.
        return event + " " + characteristicUuid;
    }
}
