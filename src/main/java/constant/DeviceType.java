package constant;

/**
 * Kinds of device a scan looks for, with the device type code their advertisement carries (LsDeviceInfo.getDeviceType).
 */
public enum DeviceType {
    WEIGHT_SCALE("01"),
    FAT_SCALE("02"),
    /** Bands and pedometers (A5). */
    PEDOMETER("04");

    /**
     * Codes are kept as two-character strings with the leading zero.
     */
    private final String code;

    DeviceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
