package constant;

/**
 * Enum of the calrovia BLE SDK (FlashInfoType); constants as its callers name them.
 */
public enum FlashInfoType {
    EXTERNAL_FALSH_CHIP(0),
    BLUETOOTH_CHIP(1),
    EXTERNAL_MCU_FLASH_CHIP(2);

    private final int code;

    FlashInfoType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Same number as getCode.
     */
    public int getValue() {
        return code;
    }
}
