// Stand-in for the Xiaomi MIMC SDK (not served): the server's receipt for a sent message.
package com.xiaomi.mimc;

public class MIMCServerAck {
    private final String packetId;
    private final int code;
    private final String desc;

    public MIMCServerAck(String packetId, int code, String desc) {
        this.packetId = packetId;
        this.code = code;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
