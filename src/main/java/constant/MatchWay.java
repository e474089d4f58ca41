package constant;

/**
 * Enum of the calrovia BLE SDK (MatchWay); constants as its callers name them.
 */
public enum MatchWay {
    
}
