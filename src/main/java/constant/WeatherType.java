package constant;

/**
 * Enum of the calrovia BLE SDK (WeatherType); constants as its callers name them.
 */
public enum WeatherType {
    /**
     * Positioning failure is 0 and unavailable is 1.
     */
    PositioningFailure(0),
    Unavailable(1);

    private final int code;

    WeatherType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
