package custom;

/**
 * The blood-pressure meter's measurement interval, read from its custom characteristic 0x8A01 (where
 * BMP_PUSH_MEASUREMENT_TIME_INTERVAL writes it): the interval in minutes, little endian, in the first two bytes.
 */
public class CustomPayload {

    private final byte[] data;

    public CustomPayload(byte[] data) {
        // Null becomes empty. The array is copied, so the caller's later writes do not change the
        // interval.
        this.data = data == null ? new byte[0] : data.clone();
    }

    /** The interval in minutes (0 when the characteristic was empty). */
    public int getIntervalMinutes() {
        if (data.length == 0) {
            return 0;
        }
        // Little endian, masked so bytes above 0x7F do not sign-extend. Bytes 2C 01 give 44 + 256
        // = 300 minutes. A single byte is read as the low byte alone.
        return (data[0] & 0xff) | (data.length > 1 ? (data[1] & 0xff) << 8 : 0);
    }

    @Override
    public String toString() {
        return "CustomPayload[interval=" + getIntervalMinutes() + " min]";
    }
}
