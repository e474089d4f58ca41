package types;

/**
 * Enum of the calrovia BLE SDK (DeviceProperty); constants as its callers name them.
 */
public enum DeviceProperty {
    
}
