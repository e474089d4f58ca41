package com.calrovia.ble.callback.log.level;

/**
 * Enum of the calrovia BLE SDK (LogLevel); constants as its callers name them.
 */
public enum LogLevel {
    /**
     * The worker logs cancellations and request timeouts at Warning_Message.
     */
    Warning_Message,
    Operating_Msg,
    Program_Exception,
    Message_Remind,
    Push_Message,
    Gatt_Message,
    Receive_Data,
    Read_Character,
    Write_Response,
    Connect_State_Change,
    Discover_Service,
    Data_Parse,
    Upgrade_Message,
    Abnormal_Disconnect,
    Reconnect_Message,
    Scan_Message,
    Scan_Timeout,
    Pair_Results,
    Cancel_Reconnect,
    Read_Response,
    Connect_Timeout,
    Callback_Message
}
