// Stand-in for the Contec CMS50D-J oximeter SDK (com.contec.cms50dj_jar, not served): the commands that
// msg.spo.ContecSpoMessage writes. The frame layout is this stand-in's own and is described in FrameDecoder.
package com.contec.cms50dj_jar;

import java.util.Calendar;

public class DeviceCommand {
    /** Asks the oximeter for its device number. */
    public static byte[] getDeviceId() {
        return new byte[]{(byte) 0x81};
    }

    /** Sets the oximeter's clock to now: year - 2000, month, day, hour, minute, second. */
    public static byte[] setTime() {
        Calendar c = Calendar.getInstance();
        return new byte[]{(byte) 0x82, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }

    /** Asks for the stored SpO2 records. */
    public static byte[] requestSpo2Data() {
        return new byte[]{(byte) 0x83};
    }

    /** Tells the oximeter that its records arrived. */
    public static byte[] dataReceived() {
        return new byte[]{(byte) 0x84};
    }
}
