// Stand-in for the Xiaomi MIMC SDK (not served): receives the messages and acks of one user.
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {
    void handleMessage(List<MIMCMessage> packets);

    void handleGroupMessage(List<MIMCGroupMessage> packets);

    void handleServerAck(MIMCServerAck serverAck);

    void handleSendMessageTimeout(MIMCMessage message);

    void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage);

    void handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets);

    void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage groupMessage);
}
