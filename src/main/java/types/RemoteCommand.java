package types;

/**
 * Enum of the calrovia BLE SDK (RemoteCommand); constants as its callers name them.
 */
public enum RemoteCommand {
    /**
     * Declaration order fixes the ordinals, so Unknown is ordinal 0.
     */
    Unknown,
    EmergencyAlarm,
    TakePictures,
    PlayMusic,
    PauseMusic,
    NextMusic,
    PreviousMusic,
    PhoneLocation
}
