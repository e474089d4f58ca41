package types;

/**
 * Enum of the calrovia BLE SDK (SettingItem); constants as its callers name them.
 */
public enum SettingItem {
    
}
