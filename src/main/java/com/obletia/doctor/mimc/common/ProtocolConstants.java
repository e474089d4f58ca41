package com.obletia.doctor.mimc.common;

/**
 * The chat message protocol: the version written into every Msg the app sends, and the message kinds (bizType).
 */
public class ProtocolConstants {
    public static final int VERSION = 0;

    public static final String TEXT = "TEXT";
    public static final String PIC_FILE = "PIC_FILE";
    public static final String AUDIO_FILE = "AUDIO_FILE";
}
