// Stand-in for the Xiaomi MIMC SDK (not served): a group message (the app handles none).
package com.xiaomi.mimc;

public class MIMCGroupMessage {
}
