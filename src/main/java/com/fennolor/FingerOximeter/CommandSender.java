/*
 * Builds fixed serial command frames and writes them to the output port most recently given to a
 * constructor. The static send methods fill any payload slots into shared static arrays. sendBytes
 * then stamps a CRC-8 into the last byte, optionally logs the frame as hex, and writes it. While
 * no port is set, sends do nothing. An instance is also a thread that writes a ping frame every
 * two seconds until stopped. On exit it closes and clears the shared port only if it still owns
 * it, then resets OximeterState. Every public send method prints and swallows IOExceptions from
 * the write.
 */
package com.fennolor.FingerOximeter;

import android.util.Log;

import com.fennolor.base.BaseThread;
import com.fennolor.base.OutputPort;

import java.io.IOException;

public class CommandSender extends BaseThread {
    public static final String logTag = "FOSendCMDThread";

    /**
     * Off by default; when true, each frame is logged at info level under logTag just before it is
     * written.
     */
    public static boolean logEnabled = false;
    /**
     * Set by each new instance and cleared when the run loop of the instance that set it ends;
     * while null, every send is silently skipped.
     */
    public static OutputPort serialPort = null;
    /**
     * Kept per instance so run can tell at exit whether the static port is still the one this
     * sender registered.
     */
    private final OutputPort ownPort;
    /**
     * The last byte of each command frame is overwritten with the checksum before every send, so
     * its literal value here never reaches the port.
     */
    private static byte[] queryInfoCmd = new byte[]{-86, 85, 15, 2, -125, 119};
    private static byte[] resetCmd = new byte[]{-86, 85, -16, 2, -127, 25};
    private static byte[] setModeCmd = new byte[]{-86, 85, 15, 3, -124, 1, -32};
    private static byte[] stopCmd = new byte[]{-86,85,15,3,-124,0,-66};

    private static byte[] selfTestCmd = new byte[]{-86,85,15,3,-123,1,36};

    private static byte[] startCmd = new byte[]{-86,85,15,3,-123,0,122};

    private static byte[] pingCmd = new byte[]{-86,85,15,3,-128,2,57};

    /**
     * Lookup table for appendChecksum, indexed by the running CRC XORed with the next frame byte.
     */
    static byte[] crcTable = new byte[]{0, 94, -68, -30, 97, 63, -35, -125, -62, -100, 126, 32, -93, -3, 31, 65, -99, -61, 33, 127, -4, -94, 64, 30, 95, 1, -29, -67, 62, 96, -126, -36, 35, 125, -97, -63, 66, 28, -2, -96, -31, -65, 93, 3, -128, -34, 60, 98, -66, -32, 2, 92, -33, -127, 99, 61, 124, 34, -64, -98, 29, 67, -95, -1, 70, 24, -6, -92, 39, 121, -101, -59, -124, -38, 56, 102, -27, -69, 89, 7, -37, -123, 103, 57, -70, -28, 6, 88, 25, 71, -91, -5, 120, 38, -60, -102, 101, 59, -39, -121, 4, 90, -72, -26, -89, -7, 27, 69, -58, -104, 122, 36, -8, -90, 68, 26, -103, -57, 37, 123, 58, 100, -122, -40, 91, 5, -25, -71, -116, -46, 48, 110, -19, -77, 81, 15, 78, 16, -14, -84, 47, 113, -109, -51, 17, 79, -83, -13, 112, 46, -52, -110, -45, -115, 111, 49, -78, -20, 14, 80, -81, -15, 19, 77, -50, -112, 114, 44, 109, 51, -47, -113, 12, 82, -80, -18, 50, 108, -114, -48, 83, 13, -17, -79, -16, -82, 76, 18, -111, -49, 45, 115, -54, -108, 118, 40, -85, -11, 23, 73, 8, 86, -76, -22, 105, 55, -43, -117, 87, 9, -21, -75, 54, 104, -118, -44, -107, -53, 41, 119, -12, -86, 72, 22, -23, -73, 85, 11, -120, -42, 52, 106, 43, 117, -105, -55, 74, 20, -10, -88, 116, 42, -56, -106, 21, 75, -87, -9, -74, -24, 10, 84, -41, -119, 107, 53};

    private static byte[] powerOnCmd = new byte[]{-86, 85, -16, 2, -127, 25};
    private static byte[] settingsCmd = new byte[]{-86, 85, -16, 2, -126, -123};
    private static byte[] configCmd = new byte[]{-86, 85, 15, 2, -122, 72};
    /**
     * Thirteen bytes: sendSettings fills slots 5 to 11 and the checksum goes into slot 12;
     * measureCmd below has the same layout and is filled by sendParams.
     */
    private static byte[] paramsBufferCmd = new byte[]{-86, 85, 15, 9, -121, 0, 0, 0, 0, 0, 0, 0, 0};
    private static byte[] measureCmd = new byte[]{-86, 85, 15, 9, -116, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Eight bytes: sendValue fills slots 5 and 6 and the checksum takes slot 7.
     */
    private static byte[] valueCmd = new byte[]{-86, 85, 15, 4, -118, 0, 0, 0};
    private static byte[] heartbeatCmd = new byte[]{-86, 85, 15, 2, -115, 104};

    /**
     * Because the port is published statically here, the static send methods work as soon as an
     * instance exists, before its thread is started.
     */
    public CommandSender(OutputPort port) {
        super();
        ownPort = port;
        serialPort = port;
    }

    public static void sendStop() {
        try {
            sendBytes(stopCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendStart() {
        try {
            sendBytes(startCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendSetMode() {
        try {
            sendBytes(setModeCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendSelfTest() {
        try {
            sendBytes(selfTestCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendQuery() {
        try {
            sendBytes(queryInfoCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendReset() {
        try {
            sendBytes(resetCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void sendBytes(byte[] data) throws IOException {
        // With no port registered, the frame is dropped without an error and no checksum is
        // computed.
        if (serialPort != null) {
            OutputPort port = serialPort;
            // The checksum covers every byte before the last, so payload slots must already be
            // filled when this runs.
            appendChecksum(data, data.length);
            logCommand(data);
            port.write(data);
        }
    }

    private static void logCommand(byte[] data) {
        if (logEnabled) {
            String temp = "";
            // On a byte, %02x prints the unsigned value in two hex digits, so -1 appears as ff.
            for (int i = 0; i < data.length; i++) {
                temp += String.format("%02x", data[i]) + " ";
            }

            Log.i( logTag, "send cmd->" + temp );
        }
    }

    public static void sendHeartbeat() {
        try {
            sendBytes(heartbeatCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendValue(int rev) {
        // This is the shared valueCmd array, not a copy, so the payload is written in place and
        // stays there until the next call overwrites it.
        byte[] tempData = valueCmd;
        // rev is split high byte first: 300 gives 0x01 then 0x2C, and bits above the low 16 are
        // dropped.
        tempData[5] = (byte) ((rev >> 8) & 0xFF);
        tempData[6] = (byte) (rev & 0xFF);
        try {
            sendBytes(tempData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // CRC-8 over the first length - 1 bytes, written into the last byte
    public static void appendChecksum(byte[] data, int length) {
        int index = 0;
        byte crc = 0;
        while (index < length - 1) {
            // The XOR is done on ints, so a negative byte sign-extends; & 0xFF brings the index
            // back to 0..255, for example 0 ^ -86 becomes 170.
            crc = crcTable[(crc ^ data[index]) & 0xFF];
            index++;
        }
        // After the loop, index equals length - 1, so the CRC lands in the last slot; a length of
        // 1 writes 0 there.
        data[index] = crc;
    }

    public static void sendPing() {
        try {
            sendBytes(settingsCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendConfig() {
        try {
            sendBytes(configCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendPowerOn() {
        try {
            sendBytes(powerOnCmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendParams(int byte5, int byte6, int byte7, int byte8, int byte9, int byte10, int byte11) {
        byte[] tempData = measureCmd;
        // Each cast keeps only the low eight bits, so an argument of 300 is sent as 44.
        tempData[5] = (byte) byte5;
        tempData[6] = (byte) byte6;
        tempData[7] = (byte) byte7;
        tempData[8] = (byte) byte8;
        tempData[9] = (byte) byte9;
        tempData[10] = (byte) byte10;
        tempData[11] = (byte) byte11;
        try {
            sendBytes(tempData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * wordValue takes two bytes, high then low, in slots 5 and 6; the other five arguments are
     * truncated to one byte each.
     */
    public static void sendSettings(int wordValue, int byte7, int byte8, int byte9, int byte10, int byte11) {
        byte dataA = (byte) ((wordValue >> 8) & 0xFF);
        byte dataB = (byte) (wordValue & 0xFF);

        try {
            // Like sendValue, this fills the shared static array in place rather than building a
            // fresh frame.
            byte[] tempData = paramsBufferCmd;
            tempData[5] = dataA;
            tempData[6] = dataB;
            tempData[7] = (byte) byte7;
            tempData[8] = (byte) byte8;
            tempData[9] = (byte) byte9;
            tempData[10] = (byte) byte10;
            tempData[11] = (byte) byte11;
            sendBytes(tempData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            // stopped is inherited from BaseThread and is checked only between the two-second
            // sleeps.
            while (!stopped) {
                sendBytes(pingCmd);
                Thread.sleep(2000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Compared with ownPort because another CommandSender may already have replaced
            // serialPort, and only the owner's port is closed and cleared.
            if (serialPort != null && serialPort == ownPort) {
                serialPort.close();
                serialPort = null;
            }

            // Runs on every exit path, including after an exception, so the shared flags are
            // cleared whenever this loop ends.
            OximeterState.reset();
        }
    }
}
