package custom;

/**
 * A frame the blood-pressure meter notifies on its custom characteristic 0x8A05 (MeasurementGattCallback hands it to
 * the listener as it came): the first byte is its command, the rest its payload.
 */
public class CustomPacket {

    private final byte[] data;

    public CustomPacket(byte[] data) {
        // Null becomes an empty frame. The array is copied, so later changes by the caller do not
        // show here.
        this.data = data == null ? new byte[0] : data.clone();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CustomPacket[");
        for (byte b : data) {
            // Each byte is written as two uppercase hex digits; bytes 0A FF print as "0AFF".
            sb.append(String.format("%02X", b));
        }
        return sb.append(']').toString();
    }
}
