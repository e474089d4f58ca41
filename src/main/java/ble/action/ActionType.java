/*
 * Enumerates outcomes of a Bluetooth connection attempt and Bluetooth restart or close actions,
 * each carrying an integer code that the constructor stores once.
 */
package ble.action;

public enum ActionType {
    UNKNOWN(160),
    CONNECTION_ERROR(161),
    CONNECTION_TIMEOUTS(162),
    CONNECTION_BLOCKING(163),
    DISCOVER_SERVICE_FAILURE(164),
    INSTANT_DISCONNECT(165),
    SHORT_DISCONNECT(166),
    CONNECTION_SUCCESS(167),
    PROGRAM_EXCEPTION(168),
    RESTART_BLUETOOTH_WITH_CODE(169),
    RESTART_BLUETOOTH(2576),
    CLOSE_BLUETOOTH_WITH_CODE(2577),
    CLOSE_BLUETOOTH(2578),
    CONNECT_FAILURE(2579);

    private int code;

    ActionType(int code) {
        this.code = code;
    }
}
