package custom;

import java.util.Arrays;

/**
 * A frame the blood-pressure meter notifies on its custom characteristic 0x8A05 (MeasurementGattCallback hands it to
 * the listener as it came): the first byte is its command, the rest its payload.
 */
public class CustomPacket {

    private final byte[] data;

    public CustomPacket(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    /** The command byte (-1 for an empty frame). */
    public int getCommand() {
        return data.length == 0 ? -1 : data[0] & 0xff;
    }

    public byte[] getPayload() {
        return data.length <= 1 ? new byte[0] : Arrays.copyOfRange(data, 1, data.length);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CustomPacket[");
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.append(']').toString();
    }
}
