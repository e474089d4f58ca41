package constant;

/**
 * Enum of the calrovia BLE SDK (RequestMessage); constants as its callers name them.
 */
public enum RequestMessage {
    
}
