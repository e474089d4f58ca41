package constant;

/**
 * Enum of the calrovia BLE SDK (SportType); constants as its callers name them.
 */
public enum SportType {
    /**
     * There are no codes. If anything uses ordinal(), inserting a constant shifts the ones after
     * it.
     */
    BODY_BUILDING,
    BASKETBALL,
    RUNNING,
    BADMINTON,
    PING_PONG,
    YOGA,
    VOLLEYBALL,
    RUNNABLE_NEW,
    FITNESS_DANCE,
    TAI_CHI,
    AEROBIC_SPORT,
    AEROBIC_SPORT_12,
    AEROBIC_SPORT_6
}
