// Stand-in for the Xiaomi MIMC SDK (not served): its constants.
package com.xiaomi.mimc.common;

public class MIMCConstant {
    public enum OnlineStatus {
        OFFLINE, ONLINE
    }
}
